/*
 * Holds Item Specification as the associated class label; LastTimeBuyAlert and LifeCycleStageAlert
 * take theirs from here.
 */
package com.i2.ds.solution.alert.ootb;

public interface LCMAlert
{
  public static final String ASSOCIATED_CLASS_LABEL                 =  "Item Specification";
}
