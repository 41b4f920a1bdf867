/*
 * Holds Item as the associated class label and Life Cycle Analysis as the class that expressions
 * attach to.
 */
package com.i2.ds.solution.alert.ootb;

public interface LCMAlert_LCA
{
  public static final String ASSOCIATED_CLASS_LABEL                         =  "Item";
  public static final String EXPRESSION_ATTACHEDTO_CLASS_LABEL              =  "Life Cycle Analysis";
}
