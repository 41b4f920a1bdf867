/*
 * Builds the rule for the Life Cycle Analysis variant of the Years To Obsolescence alert as an
 * expression rather than a term. generateRule finds or creates two named variables, the Item's
 * Object ID and the Life Cycle Analysis Years To Obsolescence. It then writes code that assigns a
 * delimited string of both to retValue. It finds or creates the expression named after the alert
 * type, and attaches traversal paths only to the variables it had to create. The expression must
 * exist before the paths, because each path refers to it.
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

public class YearsToObsolescenceAlert_LCA extends OOTBNoTermAlert implements LCMAlert_LCA
{
    public static final YearsToObsolescenceAlert_LCA INSTANCE = new YearsToObsolescenceAlert_LCA();

    private static final String EXPRESSION_SOURCE_PROPERTY_LABEL = "Years To Obsolescence";

    private YearsToObsolescenceAlert_LCA()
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
        return AlertDictionary.ALERT_LCM_YEARS_TO_OBSOLESCENCE_LCA;
    }
    
    protected String getAlertDescription()
    {
        return AlertDictionary.DESCRIPTION_LCM_YEARS_TO_OBSOLESCENCE_LCA;
    }
    
    protected String getAssociatedClassLabel()
    {
        return "Item";
    }
    
    protected void generateRule(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException
    {
        final String exprName = alertType.getName(conn);
        final String exprDescription = alertType.getDescription(conn);
        
        // First variable -- "Item" ObjectId
        final String sourcePropertyLabel_ObjectId = "Object ID";
        // Reads the label through the singleton, which gives "Item".
        final String ownerClassLabel_Item = INSTANCE.getAssociatedClassLabel();  // Item
        // The variable name is built from the alert name, the property and its owning class, so
        // each rerun for the same alert type looks up the same variable.
        final String itemObjectIdVarName = createVariableName(conn, exprName, sourcePropertyLabel_ObjectId, ownerClassLabel_Item);
        ExploreExpressionVariable itemObjectIdVar = ExploreExpressionVariable.findExploreExpressionVariableByName(conn, itemObjectIdVarName);
        boolean itemObjectIdVarFound = true;
        // A null result, or one with no id, counts as missing. The flag then records that this
        // call created the variable, so its path is added below.
        if ((itemObjectIdVar == null) || (itemObjectIdVar.getId() == null))
        {
            itemObjectIdVar = ExploreExpressionVariable.createExploreExpressionVariable(conn, itemObjectIdVarName, sourcePropertyLabel_ObjectId, ownerClassLabel_Item);
            itemObjectIdVarFound = false;
        }
        
        // Second variable -- "LCA" Years To Obsolescence
        final String sourcePropertyLabel_YTO = "Years To Obsolescence";
        final String ownerClassLabel_LCA = "Life Cycle Analysis";
        final String ytoVarName = createVariableName(conn, exprName, sourcePropertyLabel_YTO, ownerClassLabel_LCA);
        ExploreExpressionVariable ytoVar = ExploreExpressionVariable.findExploreExpressionVariableByName(conn, ytoVarName);
        boolean ytoVarFound = true;
        if ((ytoVar == null) || (ytoVar.getId() == null))
        {
            ytoVar = ExploreExpressionVariable.createExploreExpressionVariable(conn, ytoVarName, sourcePropertyLabel_YTO, ownerClassLabel_LCA);
            ytoVarFound = false;
        }
        
        // The expression is associated with the Life Cycle Analysis class
        ExploreClass associatedClass = ExploreClass.createExploreClass("Life Cycle Analysis");
        
        // Expression
        String[] attributeNames = new String[]{ EXPRESSION_SOURCE_PROPERTY_LABEL };
        // Holds the expression text for the Years To Obsolescence variable, wrapped in str(), next
        // to its display name in attributeNames.
        String[] attributeVariableNames = new String[]{ "str(" + ytoVarName + ")" };
        // The code is the initialization text from generateInitialization, followed by an
        // assignment to retValue of the string built from the Object ID variable name, "Years To
        // Obsolescence" and "str(" plus the second variable name plus ")".
        String exprCode = generateInitialization(itemObjectIdVarName, attributeVariableNames) +
            "retValue" + " = " + AlertUtility.toDelimitedLogString(itemObjectIdVarName, attributeNames, attributeVariableNames);
        
        // For perusal
        AlertUtility.print(exprCode);
        
        // See if the expression already exists.  Create it if we must
        ExploreExpression expr = ExploreExpression.findExploreExpressionByName(conn, exprName);
        // An existing expression keeps its name, description and class. Only its code is replaced,
        // so a rerun refreshes the code without creating a second expression.
        if ((expr == null) || (expr.getId() == null))
        {
            expr = ExploreExpression.createExploreExpression(conn, exprName, exprDescription, associatedClass, exprCode);
        }
        else
        {
            expr.setExpression(conn, exprCode);
        }
        
        // Create traversal path for first variable
        if (itemObjectIdVarFound == false)
        {
            // The final path is made first because the intermediate path, which names Item and
            // Life Cycle Analysis, links to it.
            ExploreExpressionVariablePath itemObjectIdPath_final =
                ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, expr, itemObjectIdVar, false);
            ExploreExpressionVariablePath.createIntermediateExploreExpressionVariablePath(conn, expr, itemObjectIdVar, true, true, "Item", "Life Cycle Analysis", itemObjectIdPath_final);
        }
        
        // Create traversal path for second variable
        if (ytoVarFound == false)
        {
            // Years To Obsolescence belongs to Life Cycle Analysis, the expression's own class, so
            // this variable gets only a final path.
            ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, expr, ytoVar, true);
        }
    }
    
    protected void deleteRule(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException
    {
    }
}
