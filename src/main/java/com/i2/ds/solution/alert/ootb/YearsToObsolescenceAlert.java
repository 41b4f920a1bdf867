/*
 * Defines the singleton out-of-box alert on the Years to Obsolescence property of Item
 * Specification objects. Its overrides feed OOTBSimpleAlert.create, which resolves that property,
 * pairs it with the no-op operator and a null value, and registers a non-template alert. Unlike
 * RevisionChangeAlert, its name and description getters are public.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.object.OperatorType;

/**
 * Implements the Simple Years to Obsolescence LCM Alert.
 * 
 * IF ... 
 *  
 *    [Item Specification].[Years to Obsolescence] CHANGES THEN ALERT
 *     
 */
public class YearsToObsolescenceAlert extends OOTBSimpleAlert implements LCMAlert
{
    public static final YearsToObsolescenceAlert INSTANCE = new YearsToObsolescenceAlert();
    public static final String SOURCE_PROPERTY_LABEL = "Years to Obsolescence";
    
    private YearsToObsolescenceAlert()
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

    public String getAlertName()
    {
        return AlertDictionary.ALERT_LCM_YEARS_TO_OBSOLESCENCE;
    }
    
    public String getAlertDescription()
    {
        return AlertDictionary.DESCRIPTION_LCM_YEARS_TO_OBSOLESCENCE;
    }
    
    protected String getAssociatedClassLabel()
    {
        return "Item Specification";
    }

    protected String getSourcePropertyLabel()
    {
        return SOURCE_PROPERTY_LABEL;
    }

    /**
     * Because this returns null, create uses the null attribute value and does not parse a string
     * against the operator's right-hand type.
     */
    protected String getAttributeValue()
    {
        return null;
    }
    
    protected OperatorType getCompareOperatorType()
    {
        return OperatorType.OPERATOR_NOOP;  // CHANGES THEN ALERT
    }
}
