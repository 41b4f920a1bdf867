/*
 * Wraps a type string that supplies both its printed form and its equality test.
 */
package com.i2.ds.solution.alert.object;

public abstract class TypeObject {
    protected String type;

    protected TypeObject(String type) {
        this.type = type;
    }

    public String toString() {
        return type;
    }

    public boolean equals(TypeObject typeObj) {
        return type.equals(typeObj.toString());
    }
}
