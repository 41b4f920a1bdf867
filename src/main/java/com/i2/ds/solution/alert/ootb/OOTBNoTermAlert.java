/*
 * Base for alerts with no term, whose behaviour comes from an expression rule written by a
 * subclass. create registers the alert type with a null condition. activate later picks the
 * subclass instance whose alert name equals the type's label and runs its generateRule. remove
 * clears subscribers (unless the alert is a template) and permissions, runs the matching
 * deleteRule if any, then deletes the alert type. createVariableName builds the normalized
 * variable names used by the rules, and generateInitialization gives the expression code its first
 * line.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.AttributeType;
import com.i2.ds.solution.alert.object.ExploreAlertType;
import com.i2.ds.solution.alert.object.ExploreClass;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDProperty;

public abstract class OOTBNoTermAlert extends OOTBAlert
{
	protected OOTBNoTermAlert()
	{
	}

	protected abstract String getAssociatedClassLabel();

	protected abstract void generateRule(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException;

	protected abstract void deleteRule(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException;

	protected AlertType create(XDBaseConnection conn) throws AlertException
	{
		ExploreClass associatedClass = ExploreClass.createExploreClass(getAssociatedClassLabel());
		// A null term is passed: the condition lives in the expression built later by
		// generateRule, not in the alert type.
		ExploreAlertType alertType = ExploreAlertType.createExploreAlertType(conn, getAlertName(), getAlertDescription(), associatedClass, null, true, isTemplate(), timerRequired());
		return alertType;
	}

	public final void remove(XDBaseConnection conn) throws AlertException
	{
		// Subscribers and permissions are cleared first, while the alert type can still be found
		// by name.
		if (!isTemplate())
		{
			removeSubscribers(conn);
		}
		removePermissions(conn);

		ExploreAlertType alertType = (ExploreAlertType)AlertType.findAlertTypeByName(conn, getAlertName());
		String label = alertType.getLabel(conn);
		// The label is matched against each instance's name, and the first match runs its
		// deleteRule. A label that matches none, including the two ContractLineIncentive alerts
		// that appear only in activate, skips straight to deletion.
		if (LifeCycleStageAlert_LCA.INSTANCE.getAlertName().equals(label))
		{
			LifeCycleStageAlert_LCA.INSTANCE.deleteRule(conn, alertType);
		}
		else if (NewRedlineAlert.INSTANCE.getAlertName().equals(label))
		{
			NewRedlineAlert.INSTANCE.deleteRule(conn, alertType);
		}
		else if (YearsToObsolescenceAlert_LCA.INSTANCE.getAlertName().equals(label))
		{
			YearsToObsolescenceAlert_LCA.INSTANCE.deleteRule(conn, alertType);
		}
		else if (ContractHeaderLimitAmountAlert.INSTANCE.getAlertName().equals(label))
		{
			ContractHeaderLimitAmountAlert.INSTANCE.deleteRule(conn, alertType);
		}
		else if (ContractLineLimitAmountAlert.INSTANCE.getAlertName().equals(label))
		{
			ContractLineLimitAmountAlert.INSTANCE.deleteRule(conn, alertType);
		}
		else if (ContractLineLimitQuantityAlert.INSTANCE.getAlertName().equals(label))
		{
			ContractLineLimitQuantityAlert.INSTANCE.deleteRule(conn, alertType);
		}
		// The alert type is always deleted, whether or not a deleteRule ran.
		ExploreAlertType.removeExploreAlertType(conn, alertType.getId());
	}

	/**
	 * Static dispatcher: the first instance whose alert name equals the label generates its rule,
	 * and a label that matches none does nothing.
	 */
	public static void activate(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException
	{
		String label = alertType.getLabel(conn);
		if (LifeCycleStageAlert_LCA.INSTANCE.getAlertName().equals(label))
		{
			LifeCycleStageAlert_LCA.INSTANCE.generateRule(conn, alertType);
		}
		else if (NewRedlineAlert.INSTANCE.getAlertName().equals(label))
		{
			NewRedlineAlert.INSTANCE.generateRule(conn, alertType);
		}
		else if (YearsToObsolescenceAlert_LCA.INSTANCE.getAlertName().equals(label))
		{
			YearsToObsolescenceAlert_LCA.INSTANCE.generateRule(conn, alertType);
		}
		else if (ContractHeaderLimitAmountAlert.INSTANCE.getAlertName().equals(label))
		{
			ContractHeaderLimitAmountAlert.INSTANCE.generateRule(conn, alertType);
		}
		else if (ContractLineLimitAmountAlert.INSTANCE.getAlertName().equals(label))
		{
			ContractLineLimitAmountAlert.INSTANCE.generateRule(conn, alertType);
		}
		else if (ContractLineLimitQuantityAlert.INSTANCE.getAlertName().equals(label))
		{
			ContractLineLimitQuantityAlert.INSTANCE.generateRule(conn, alertType);
		}
		else if (ContractLineIncentiveAlert_CH.INSTANCE.getAlertName().equals(label))
		{
			ContractLineIncentiveAlert_CH.INSTANCE.generateRule(conn, alertType);
		}
		else if (ContractLineIncentiveAlert_CID.INSTANCE.getAlertName().equals(label))
		{
			ContractLineIncentiveAlert_CID.INSTANCE.generateRule(conn, alertType);
		}
	}

	/**
	 * Builds a variable name from expression name, property label and owner class label. A
	 * date-typed property gets a fixed suffix.
	 */
	protected static String createVariableName(XDBaseConnection conn, String expressionName, String sourcePropertyLabel, String ownerClassLabel)
	{
		boolean isDateType = false;
		try
		{
			// Any failure here, such as a missing class or property, is caught below and leaves
			// isDateType false.
			XDClass xdClass = conn.getXDClassByLabel(ownerClassLabel);
			XDProperty xdProp = xdClass.getXDPropertyByLabel(sourcePropertyLabel);
			XDDataTypeENC xdDataType = xdProp.getDisplayType();
			AttributeType attrType = AttributeType.getAttributeType(xdDataType);
			// A null attribute type counts as non-date.
			if (attrType != null && attrType.equals(AttributeType.ATTRIBUTE_TYPE_DATE))
			{
				isDateType = true;
			}
		}
		catch (Exception e)
		{
			// type lookup failed; treat the variable as non-date
		}

		String retVal = expressionName + sourcePropertyLabel + ownerClassLabel;
		// Spaces, bars, hyphens and parentheses each become one underscore before runs are
		// collapsed.
		retVal = retVal.replace(' ', '_');
		retVal = retVal.replace('|', '_');
		retVal = retVal.replace('-', '_');
		retVal = retVal.replace('(', '_');
		retVal = retVal.replace(')', '_');
		// Repeats until no double underscore remains; for example "A - B" becomes "A___B", then
		// "A__B", then "A_B".
		int idx = retVal.indexOf("__");
		while (idx > -1)
		{
			retVal = retVal.substring(0, idx) + "_" + retVal.substring(idx + 2, retVal.length());
			idx = retVal.indexOf("__");
		}
		// Vowels are removed only after the underscores are normalized.
		retVal = AlertUtility.removeVowels(retVal);

		// The indexOf check keeps the suffix from being added a second time if the name already
		// contains it.
		if (isDateType && retVal.indexOf("indicator.datatype_date") < 0)
		{
			retVal += "indicator.datatype_date";
		}
		return retVal;
	}

	/**
	 * Ignores both parameters and always returns a single line that sets retValue to "noalert";
	 * generated code appends its own lines after it.
	 */
	protected String generateInitialization(String itemObjectIdVarName, String[] attributeVariableNames)
	{
		String retValue = "retValue = \"noalert\"\n";
		return retValue;
	}
}
