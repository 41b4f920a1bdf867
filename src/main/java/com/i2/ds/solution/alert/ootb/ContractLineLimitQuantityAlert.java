/*
 * Configures a singleton ContractLimitAlert for contract lines that relates Total Received
 * Quantity to Limit Quantity. Getters hand the base class its values: the associated class
 * Contract Item Detail, the attached-to class Contract Detail Activity and the pointer property
 * Contract Item. ContractLineLimitAmountAlert differs only in the two property labels and in the
 * alert name and description.
 */
package com.i2.ds.solution.alert.ootb;

public class ContractLineLimitQuantityAlert extends ContractLimitAlert
{
  public static final ContractLineLimitQuantityAlert INSTANCE = new ContractLineLimitQuantityAlert();

  private static final String ASSOCIATED_CLASS_LABEL                 =  "Contract Item Detail";
  private static final String EXPRESSION_ATTACHEDTO_CLASS_LABEL      =  "Contract Detail Activity";
  
  private static final String PROPERTY_LABEL_RECEIVEDQUANTITY        =  "Total Received Quantity";
  private static final String PROPERTY_LABEL_LIMITQUANTITY           =  "Limit Quantity";
  
  private static final String POINTER_PROPERTY_LABEL = "Contract Item";

  private ContractLineLimitQuantityAlert()
  {
  }
  
  protected String getAlertName()
  {
    return AlertDictionary.ALERT_CONTRACT_LINE_LIMIT_QUANTITY;
  }

  protected String getAlertDescription()
  {
    return AlertDictionary.DESCRIPTION_CONTRACT_LINE_LIMIT_QUANTITY;
  }

  protected String getAssociatedClassLabel()
  {
    return ASSOCIATED_CLASS_LABEL;
  }
  
  protected String getReceivedPropertyLabel()
  {
    return PROPERTY_LABEL_RECEIVEDQUANTITY;
  }
  
  protected String getLimitPropertyLabel()
  {
    return PROPERTY_LABEL_LIMITQUANTITY;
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
