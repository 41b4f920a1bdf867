/*
 * Holds Design as the associated class label for alerts that implement this interface.
 */
package com.i2.ds.solution.alert.ootb;

public interface DesignAlert
{
  public static final String ASSOCIATED_CLASS_LABEL                 =  "Design";
}
