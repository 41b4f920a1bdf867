/*
 * Defines the singleton Life Cycle Stage alert on Item Specification. It watches the Status
 * property with no comparison value and OPERATOR_NOOP, so the base class receives neither a value
 * nor a comparison. It is not a template and needs no timer.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.object.OperatorType;

public class LifeCycleStageAlert extends OOTBSimpleAlert implements LCMAlert
{
  public static final LifeCycleStageAlert INSTANCE = new LifeCycleStageAlert();
  public static final String SOURCE_PROPERTY_LABEL = "Status";
  
  private LifeCycleStageAlert()
  {
  }

  protected boolean isTemplate()
  {
    return false;
  }
  
  protected boolean timerRequired()
  {
    return false;
  }

  protected String getAlertName()
  {
    return AlertDictionary.ALERT_LCM_LIFE_CYCLE_STAGE;
  }

  protected String getAlertDescription()
  {
    return AlertDictionary.DESCRIPTION_LCM_LIFE_CYCLE_STAGE;
  }

  protected String getAssociatedClassLabel()
  {
    return ASSOCIATED_CLASS_LABEL;
  }
  
  protected String getSourcePropertyLabel()
  {
    return SOURCE_PROPERTY_LABEL;
  }
  
  protected String getAttributeValue()
  {
    return null;
  }

  protected OperatorType getCompareOperatorType()
  {
    return OperatorType.OPERATOR_NOOP;
  }
}
