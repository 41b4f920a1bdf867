/*
 * Abstract base for term-less alerts that fire when a received amount reaches 90% of a limit
 * amount. Subclasses only name the classes and properties involved. generateRule finds or creates
 * three expression variables, builds the expression code, and then creates or refreshes the
 * expression. It adds variable paths only for variables it had to create. deleteRule does nothing.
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

public abstract class ContractLimitAlert extends OOTBNoTermAlert {
	protected ContractLimitAlert() {}
	
	protected abstract String getReceivedPropertyLabel();
	protected abstract String getLimitPropertyLabel();
	protected abstract String getExpressionAttachedToClassLabel();
	protected abstract String getPointerPropertyLabel();	
	
	/**
	 * Final, so no subclass can turn these rules into templates or timed rules.
	 */
	protected final boolean isTemplate() {
		return false;
	}
	protected final boolean timerRequired() {
		return false;
	}
	
	protected void generateRule(XDBaseConnection conn, ExploreAlertType alertType)
	throws AlertException {	
		String exprName = alertType.getName(conn);
		String exprDescription = alertType.getDescription(conn);

		// Variable 1 - returned by the expression along with Variables 2 and 3
		String sourcePropertyLabel_ObjectId = "Object ID";		
		String ownerClassLabel_Item = getAssociatedClassLabel();
		String itemObjectIdVarName = OOTBNoTermAlert.createVariableName(conn, exprName, 
				sourcePropertyLabel_ObjectId, ownerClassLabel_Item);
		ExploreExpressionVariable itemObjectIdVar = 
			ExploreExpressionVariable.findExploreExpressionVariableByName(conn, itemObjectIdVarName);
		// Records whether the variable already existed. Paths are created below only for new
		// variables, so running generateRule again does not add duplicate paths.
		boolean itemObjectIdVarFound = true;
		// A null result and a result with a null ID both count as missing.
		if ((null == itemObjectIdVar) || (null == itemObjectIdVar.getId())) {
			itemObjectIdVar = ExploreExpressionVariable.createExploreExpressionVariable(conn, 
				itemObjectIdVarName, sourcePropertyLabel_ObjectId, ownerClassLabel_Item);
			itemObjectIdVarFound = false;
		}
		
		// Variable 2 - received amount from the class the expression is attached to
		String sourcePropertyLabel_Received = getReceivedPropertyLabel();		
		String ownerClassLabel_Received = getExpressionAttachedToClassLabel();
		String receivedVarName = OOTBNoTermAlert.createVariableName(conn, exprName, 
				sourcePropertyLabel_Received, ownerClassLabel_Received);
		ExploreExpressionVariable receivedVar = 
			ExploreExpressionVariable.findExploreExpressionVariableByName(conn, receivedVarName);
		boolean receivedVarFound = true;
		if ((null == receivedVar) || (null == receivedVar.getId())) {
			receivedVar = ExploreExpressionVariable.createExploreExpressionVariable(conn, 
				receivedVarName, sourcePropertyLabel_Received, ownerClassLabel_Received);
			receivedVarFound = false;
		}
		
		// Variable 3 - limit amount from the associated class
		String sourcePropertyLabel_Limit = getLimitPropertyLabel();		
		String ownerClassLabel_Limit = getAssociatedClassLabel();
		String limitVarName = OOTBNoTermAlert.createVariableName(conn, exprName, 
				sourcePropertyLabel_Limit, ownerClassLabel_Limit);
		ExploreExpressionVariable limitVar = 
			ExploreExpressionVariable.findExploreExpressionVariableByName(conn, limitVarName);
		boolean limitVarFound = true;
		if ((null == limitVar) || (null == limitVar.getId())) {
			limitVar = ExploreExpressionVariable.createExploreExpressionVariable(conn, 
				limitVarName, sourcePropertyLabel_Limit, ownerClassLabel_Limit);
			limitVarFound = false;
		}
		
		// Generate complete expression code:
		// 1. Expression class
		ExploreClass associatedClass = ExploreClass.createExploreClass(getExpressionAttachedToClassLabel());
		// 2. Generate expression body
		String[] attributeNames = {sourcePropertyLabel_Received, sourcePropertyLabel_Limit};
		// The str(...) wrappers convert the numbers to text for the returned log string.
		String[] attributeVariableNames = {"str(" + receivedVarName + ")", "str(" + limitVarName + ")"};
		
		// The code is the generated initialization, then an if line, then a tab-indented
		// assignment to retValue that runs only when the threshold is met. Example: with a limit
		// of 1000 and a received amount of 950, 950 >= 900 holds and retValue is set; with 850 it
		// is not.
		String exprCode = generateInitialization(itemObjectIdVarName, attributeVariableNames) + 
				"if " + receivedVarName + " >= " + "0.9 * " +  limitVarName + ":" + 
				"\n\t" + "retValue" + " = " +
				AlertUtility.toDelimitedLogString(
					itemObjectIdVarName, attributeNames, attributeVariableNames);

		// Print expression to console for diagnose
		AlertUtility.print(exprCode);
		
		// 3. Set expression body into associated expression object
		ExploreExpression expr = ExploreExpression.findExploreExpressionByName(conn, exprName);
		// An existing expression only gets its code replaced; its description and attached class
		// are left unchanged.
		if ((null != expr) && (null != expr.getId())) {
			// if a same named expression already exists, reuse it to refresh
			// the definition of the expression
			expr.setExpression(conn, exprCode);
		} else {
			expr = ExploreExpression.createExploreExpression(conn, exprName,
				exprDescription, associatedClass, exprCode);
		}

		// Set expression variable path into associated expression
		// 1. For the retreived object ID variable
		if (!itemObjectIdVarFound) {
			// The object ID and limit variables belong to the associated class. Each gets a final
			// path and then an intermediate path that starts at the attached class, goes through
			// the pointer property, and is tied to that final path.
			ExploreExpressionVariablePath itemObjectIdPath_final = 
				ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, 
						expr, itemObjectIdVar, false);
			ExploreExpressionVariablePath.createIntermediateExploreExpressionVariablePath(conn, 
					expr, itemObjectIdVar, true, true, 
					getPointerPropertyLabel(), getExpressionAttachedToClassLabel(), 
					itemObjectIdPath_final);
		}
		// 2. For the received amount variable
		if (!receivedVarFound) {
			// The received amount lives on the class the expression is attached to, so a final
			// path alone is created for it.
			ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, 
					expr, receivedVar, true);
		}
		// 3. For the limit amount variable
		if (!limitVarFound) {
			ExploreExpressionVariablePath limitPath_final = 
				ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, 
					expr, limitVar, false);
			ExploreExpressionVariablePath.createIntermediateExploreExpressionVariablePath(conn, 
				expr, limitVar, true, true, 
				getPointerPropertyLabel(), getExpressionAttachedToClassLabel(), limitPath_final);
		}
	}
	/**
	 * Removing an alert type leaves its expression, variables and paths in place.
	 */
	protected void deleteRule(XDBaseConnection conn, ExploreAlertType alertType)
	throws AlertException {
		// No rule cleanup is performed.
	}	
}
