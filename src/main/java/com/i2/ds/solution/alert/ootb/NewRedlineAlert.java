/*
 * Defines the one shared New Redline alert: a no-term alert on the Design class whose generateRule
 * and deleteRule are both empty. Activation through OOTBNoTermAlert does no rule work, and removal
 * only clears subscribers and permissions and deletes the alert type in the base class.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.object.ExploreAlertType;
import com.i2.explore.xdapi.XDBaseConnection;

public class NewRedlineAlert extends OOTBNoTermAlert implements DesignAlert
{
	public static final NewRedlineAlert INSTANCE = new NewRedlineAlert();

	private NewRedlineAlert()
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
		return AlertDictionary.ALERT_NEW_REDLINE;
	}

	protected String getAlertDescription()
	{
		return AlertDictionary.DESCRIPTION_NEW_REDLINE;
	}

	protected String getAssociatedClassLabel()
	{
		return "Design";
	}

	protected void generateRule(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException
	{
	}

	protected void deleteRule(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException
	{
	}
}
