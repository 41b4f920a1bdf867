/*
 * Defines the one shared Life Cycle Stage alert. It has no term and is tied to the Item class, and
 * its behaviour comes from an expression that generateRule writes. generateRule finds or creates
 * two expression variables: Object ID on Item and Life Cycle Stage on Life Cycle Analysis. It then
 * builds the expression code, creates or updates the expression named after the alert type, and
 * adds variable paths only for variables it created in that call. OOTBNoTermAlert.activate reaches
 * generateRule when an alert type's label equals this alert's name.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.object.ExploreAlertType;
import com.i2.ds.solution.alert.object.ExploreClass;
import com.i2.ds.solution.alert.object.ExploreExpression;
import com.i2.ds.solution.alert.object.ExploreExpressionVariable;
import com.i2.ds.solution.alert.object.ExploreExpressionVariablePath;
import com.i2.explore.xdapi.XDBaseConnection;

public class LifeCycleStageAlert_LCA extends OOTBNoTermAlert implements LCMAlert_LCA
{
	/**
	 * The single instance; OOTBNoTermAlert.activate and remove compare an alert type's label with
	 * this object's getAlertName to pick it.
	 */
	public static final LifeCycleStageAlert_LCA INSTANCE = new LifeCycleStageAlert_LCA();

	private static final String EXPRESSION_SOURCE_PROPERTY_LABEL = "Life Cycle Stage";

	/**
	 * Private so INSTANCE stays the only object of this class.
	 */
	private LifeCycleStageAlert_LCA()
	{
	}

	/**
	 * Not a template, so OOTBNoTermAlert.remove also clears this alert's subscribers.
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
		return AlertDictionary.ALERT_LCM_LIFE_CYCLE_STAGE_LCA;
	}

	protected String getAlertDescription()
	{
		return AlertDictionary.DESCRIPTION_LCM_LIFE_CYCLE_STAGE_LCA;
	}

	protected String getAssociatedClassLabel()
	{
		return "Item";
	}

	/**
	 * The expression name and description come from the alert type, so a second run looks up the
	 * same names and reuses existing variables and the expression instead of duplicating them.
	 */
	protected void generateRule(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException
	{
		String exprName = alertType.getName(conn);
		String exprDescription = alertType.getDescription(conn);

		String sourcePropertyLabel_ObjectId = "Object ID";
		String ownerClassLabel_Item = getAssociatedClassLabel();
		String itemObjectIdVarName = OOTBNoTermAlert.createVariableName(conn, exprName, sourcePropertyLabel_ObjectId, ownerClassLabel_Item);
		ExploreExpressionVariable itemObjectIdVar = ExploreExpressionVariable.findExploreExpressionVariableByName(conn, itemObjectIdVarName);
		// Tracks whether the variable already existed; only a new variable gets paths below, so a
		// rerun adds no second path.
		boolean itemObjectIdVarFound = true;
		// A variable that comes back without an id is treated the same as one that was not found.
		if ((itemObjectIdVar == null) || (itemObjectIdVar.getId() == null))
		{
			itemObjectIdVar = ExploreExpressionVariable.createExploreExpressionVariable(conn, itemObjectIdVarName, sourcePropertyLabel_ObjectId, ownerClassLabel_Item);
			itemObjectIdVarFound = false;
		}

		String sourcePropertyLabel_LCS = EXPRESSION_SOURCE_PROPERTY_LABEL;
		String ownerClassLabel_LCA = "Life Cycle Analysis";
		String lifeCycleStageVarName = OOTBNoTermAlert.createVariableName(conn, exprName, sourcePropertyLabel_LCS, ownerClassLabel_LCA);
		ExploreExpressionVariable lifeCycleStageVar = ExploreExpressionVariable.findExploreExpressionVariableByName(conn, lifeCycleStageVarName);
		boolean lifeCycleStageVarFound = true;
		if ((lifeCycleStageVar == null) || (lifeCycleStageVar.getId() == null))
		{
			lifeCycleStageVar = ExploreExpressionVariable.createExploreExpressionVariable(conn, lifeCycleStageVarName, sourcePropertyLabel_LCS, ownerClassLabel_LCA);
			lifeCycleStageVarFound = false;
		}

		// The expression is built on Life Cycle Analysis, not on the alert's Item class.
		ExploreClass associatedClass = ExploreClass.createExploreClass("Life Cycle Analysis");

		// Parallel arrays: attributeNames[i] is written into the output with the value of
		// attributeVariableNames[i].
		String[] attributeNames = new String[] {sourcePropertyLabel_LCS};
		String[] attributeVariableNames = new String[] {lifeCycleStageVarName};
		// The code starts with the line from generateInitialization, which sets retValue to
		// "noalert"; the next line adds a second assignment to retValue.
		String exprCode = generateInitialization(itemObjectIdVarName, attributeVariableNames);
		exprCode = exprCode + "retValue" + " = " + AlertUtility.toDelimitedLogString(itemObjectIdVarName, attributeNames, attributeVariableNames);
		AlertUtility.print(exprCode);

		ExploreExpression expr = ExploreExpression.findExploreExpressionByName(conn, exprName);
		// If the expression exists, its name and description are kept and only its code is
		// replaced.
		if ((expr == null) || (expr.getId() == null))
		{
			expr = ExploreExpression.createExploreExpression(conn, exprName, exprDescription, associatedClass, exprCode);
		}
		else
		{
			expr.setExpression(conn, exprCode);
		}

		if (!itemObjectIdVarFound)
		{
			// The final path is created first because the intermediate Item to Life Cycle Analysis
			// path takes it as its last argument.
			ExploreExpressionVariablePath itemObjectIdPath_final = ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, expr, itemObjectIdVar, false);
			ExploreExpressionVariablePath.createIntermediateExploreExpressionVariablePath(conn, expr, itemObjectIdVar, true, true, "Item", "Life Cycle Analysis", itemObjectIdPath_final);
		}
		if (!lifeCycleStageVarFound)
		{
			// Only a final path is created here; unlike the Object ID variable, no intermediate
			// path is added.
			ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, expr, lifeCycleStageVar, true);
		}
	}

	/**
	 * Left empty, so removing this alert leaves the expression and its variables in place.
	 */
	protected void deleteRule(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException
	{
	}
}
