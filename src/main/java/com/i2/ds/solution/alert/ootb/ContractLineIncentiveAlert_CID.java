/*
 * Binds the incentive alert to contract lines as a singleton. The expression is attached to
 * Contract Detail Activity and the Object ID is read from Contract Item Detail. generateRule picks
 * Contract Item as the pointer property only because of this exact attached-to label, so renaming
 * the label would switch the path to Contract Header.
 */
package com.i2.ds.solution.alert.ootb;

public class ContractLineIncentiveAlert_CID extends ContractLineIncentiveAlert
{
  public static final  ContractLineIncentiveAlert_CID INSTANCE = new ContractLineIncentiveAlert_CID();
  
  private static final String EXPRESSION_ATTACHEDTO_CLASS_LABEL  = "Contract Detail Activity";
  private static final String ASSOCIATED_CLASS_LABEL             = "Contract Item Detail";
  private static final String POINTER_PROPERTY_LABEL             = "Contract Item";

  private ContractLineIncentiveAlert_CID()
  {
  }
  
  protected String getAlertName()
  {
    return AlertDictionary.ALERT_CONTRACT_LINE_REBATE_CID;
  }

  protected String getAlertDescription()
  {
    return AlertDictionary.DESCRIPTION_CONTRACT_LINE_REBATE_CID;
  }

  protected String getAssociatedClassLabel()
  {
    return ASSOCIATED_CLASS_LABEL;
  }
  
  protected String getExpressionAttachedToClassLabel()
  {
    return EXPRESSION_ATTACHEDTO_CLASS_LABEL;
  }

}
