/*
 * Defines the singleton out-of-box alert on the Revision property of Design objects.
 * OOTBSimpleAlert.create uses these overrides to resolve that property, pick the no-op operator
 * for its attribute type and build a term with a null value.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.object.OperatorType;

/**
 * Implements the OOTBSimpleAlert Alert for Revision.
 * 
 *  IF ... 
 *  
 *    [Design] [Revision] CHANGES_TO ["Any"]
 *    
 */
public class RevisionChangeAlert extends OOTBSimpleAlert implements DesignAlert
{
    public static final RevisionChangeAlert INSTANCE = new RevisionChangeAlert();
    public static final String SOURCE_PROPERTY_LABEL = "Revision";

    private RevisionChangeAlert()
    {
    }
    
    /**
     * Because this is not a template, remove() deletes this alert's subscribers before its
     * permissions and its alert type.
     */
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
        return AlertDictionary.ALERT_REVISION_CHANGE;
    }
    
    protected String getAlertDescription()
    {
        return AlertDictionary.DESCRIPTION_REVISION_CHANGE;
    }
    
    protected String getAssociatedClassLabel()
    {
        return "Design";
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
        return OperatorType.OPERATOR_NOOP; // CHANGES_TO
    }
}
