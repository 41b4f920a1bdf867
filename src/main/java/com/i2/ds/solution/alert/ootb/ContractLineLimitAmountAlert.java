/*
 * Configures a singleton ContractLimitAlert for contract lines that relates Total Received Amount
 * (Contract) to Limit Amount. Getters hand the base class its values: the received and limit
 * labels, the associated class Contract Item Detail, the attached-to class Contract Detail
 * Activity and the pointer property Contract Item. ContractLineLimitQuantityAlert differs only in
 * the two property labels and in the alert name and description.
 */
package com.i2.ds.solution.alert.ootb;

public class ContractLineLimitAmountAlert extends ContractLimitAlert
{
  public static final ContractLineLimitAmountAlert INSTANCE = new ContractLineLimitAmountAlert();

  private static final String ASSOCIATED_CLASS_LABEL                 =  "Contract Item Detail";
  private static final String EXPRESSION_ATTACHEDTO_CLASS_LABEL      =  "Contract Detail Activity";
  
  private static final String PROPERTY_LABEL_RECEIVEDAMOUNT          = "Total Received Amount (Contract)";
  private static final String PROPERTY_LABEL_LIMITAMOUNT             = "Limit Amount";
  
  private static final String POINTER_PROPERTY_LABEL = "Contract Item";

  private ContractLineLimitAmountAlert()
  {
  }
  
  protected String getAlertName()
  {
    return AlertDictionary.ALERT_CONTRACT_LINE_LIMIT_AMOUNT;
  }

  protected String getAlertDescription()
  {
    return AlertDictionary.DESCRIPTION_CONTRACT_LINE_LIMIT_AMOUNT;
  }

  protected String getAssociatedClassLabel()
  {
    return ASSOCIATED_CLASS_LABEL;
  }
  
  protected String getReceivedPropertyLabel()
  {
    return PROPERTY_LABEL_RECEIVEDAMOUNT;
  }
  
  protected String getLimitPropertyLabel()
  {
    return PROPERTY_LABEL_LIMITAMOUNT;
  }
  
  protected String getExpressionAttachedToClassLabel()
  {
    return EXPRESSION_ATTACHEDTO_CLASS_LABEL;
  }

  protected String getPointerPropertyLabel()
  {
    return POINTER_PROPERTY_LABEL;
  }
}
