/*
 * Wraps an alert-type name in fixed instances; StaticAlertPublisher looks up the alert type by
 * this name before writing data and inbox entries.
 */
package com.i2.ds.solution.alert.ootb;

/**
 * Represents a static alert.
 * 
 */
public class StaticAlertIdentifier
{
    public static final StaticAlertIdentifier STATIC_ALERT_NEW_REDLINE = new StaticAlertIdentifier(AlertDictionary.ALERT_NEW_REDLINE);
    
    private String alertName;
    
    private StaticAlertIdentifier(String alertName)
    {
        this.alertName = alertName;
    }
    
    public String getAlertName()
    {
        return alertName;
    }
}
