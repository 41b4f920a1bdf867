/*
 * Declares an empty public class that has no fields or methods.
 */
package com.i2.ds.solution.alert.common;

public class AlertExpressionProcessor {
}
