/*
 * Binds the incentive alert to contract headers as a singleton. The expression is attached to
 * Contract Header Activity and the Object ID is read from Contract Header, so generateRule uses
 * Contract Header as the pointer property.
 */
package com.i2.ds.solution.alert.ootb;

public class ContractLineIncentiveAlert_CH extends ContractLineIncentiveAlert
{
  public static final  ContractLineIncentiveAlert_CH INSTANCE = new ContractLineIncentiveAlert_CH();
  
  private static final String EXPRESSION_ATTACHEDTO_CLASS_LABEL  = "Contract Header Activity";
  private static final String ASSOCIATED_CLASS_LABEL             = "Contract Header";
  private static final String POINTER_PROPERTY_LABEL             = "Contract Header";

  private ContractLineIncentiveAlert_CH()
  {
  }
  
  protected String getAlertName()
  {
    return AlertDictionary.ALERT_CONTRACT_LINE_REBATE_CH;
  }

  protected String getAlertDescription()
  {
    return AlertDictionary.DESCRIPTION_CONTRACT_LINE_REBATE_CH;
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
