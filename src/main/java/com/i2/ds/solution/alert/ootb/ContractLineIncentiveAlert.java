/*
 * Creates, in the XD store, the expression and variables behind a contract incentive alert.
 * generateRule finds or creates two variables: Object ID on the associated class, and Current
 * Incentive Due (Contract) on the class the expression is attached to. It then writes a script
 * that assigns a delimited log of both to retValue. Subclasses supply the two class labels. An
 * existing expression only has its code replaced, and paths are built only for variables created
 * in the same call, so a rerun does not add duplicate paths.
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

public abstract class ContractLineIncentiveAlert extends OOTBNoTermAlert
{ 
  private static final String PROPERTY_LABEL_CURRENTINCENTIVEDUE      = "Current Incentive Due (Contract)";
  
  protected ContractLineIncentiveAlert()
  {
  }

  /**
   * Label of the class the expression is created on; generateRule also uses it to choose the
   * pointer property for the Object ID path.
   */
  protected abstract String getExpressionAttachedToClassLabel();
  
  protected boolean isTemplate()
  {
    return false;   
  }
  
  protected boolean timerRequired()
  {
    return false;
  }

  protected void generateRule(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException
  {
    // The alert type's name is both the expression name and an input to both variable names, so
    // lookups by name find objects made by an earlier run.
    String exprName = alertType.getName(conn);
    String exprDescription = alertType.getDescription(conn);
    
    // variables
    // first variable
    String      sourcePropertyLabel_ObjectId                    =  "Object ID";
    String      ownerClassLabel_Item                            =  getAssociatedClassLabel();
    String      itemObjectIdVarName                             =  OOTBNoTermAlert.createVariableName(conn, exprName, sourcePropertyLabel_ObjectId, ownerClassLabel_Item);
    ExploreExpressionVariable   itemObjectIdVar                 =  ExploreExpressionVariable.findExploreExpressionVariableByName(conn, itemObjectIdVarName);
    // Records whether the variable already existed; only a newly created one gets its paths set up
    // further down.
    boolean     itemObjectIdVarFound                            =  true;
    // A found variable with no id is treated as absent and created anew.
    if (itemObjectIdVar == null  || itemObjectIdVar.getId() == null)
    {
      itemObjectIdVar                                           =  ExploreExpressionVariable.createExploreExpressionVariable(conn, itemObjectIdVarName, sourcePropertyLabel_ObjectId, ownerClassLabel_Item);
      itemObjectIdVarFound                                      =  false;
    }
    // second variable
    String      sourcePropertyLabel_DUE                         =  PROPERTY_LABEL_CURRENTINCENTIVEDUE;
    String      ownerClassLabel_CHDA                            =  getExpressionAttachedToClassLabel();
    String      dueVarName                                      =  OOTBNoTermAlert.createVariableName(conn, exprName, sourcePropertyLabel_DUE, ownerClassLabel_CHDA);
    ExploreExpressionVariable   dueVar                          =  ExploreExpressionVariable.findExploreExpressionVariableByName(conn, dueVarName);
    boolean     dueVarFound                                     =  true;
    if (dueVar == null || dueVar.getId() == null)
    {
      dueVar                                                    =  ExploreExpressionVariable.createExploreExpressionVariable(conn, dueVarName, sourcePropertyLabel_DUE, ownerClassLabel_CHDA);
      dueVarFound                                               =  false;
    }
    
    ExploreClass associatedClass                                =  ExploreClass.createExploreClass(getExpressionAttachedToClassLabel());
    
    // generating final condition
    String[] attributeNames                                     =  { sourcePropertyLabel_DUE };
    // Built in parallel with attributeNames, one entry each at the same index; inside the
    // generated script the due value is wrapped in str(...).
    String[] attributeVariableNames                             =  { "str(" + dueVarName + ")" };
    
    
    // The script is the initialization code followed by an assignment of the delimited log string
    // to retValue.
    String                      exprCode                        =  generateInitialization(itemObjectIdVarName, attributeVariableNames)+ 
                                                                   "retValue" + " = " + AlertUtility.toDelimitedLogString(itemObjectIdVarName, attributeNames, attributeVariableNames);
    
    AlertUtility.print(exprCode);

    ExploreExpression           expr                            =  ExploreExpression.findExploreExpressionByName(conn, exprName);
    // If the expression exists, it keeps its id and only its code is replaced; otherwise it is
    // created on the attached-to class.
    if (expr == null || expr.getId() == null)
      expr                                                      =  ExploreExpression.createExploreExpression(conn, exprName, exprDescription, associatedClass, exprCode);
    else  
      expr.setExpression(conn, exprCode);
    
    // variable paths
    if (!itemObjectIdVarFound)
    {
      // The Object ID path is a final path plus an intermediate path that reaches the associated
      // class through a pointer property from the owning class.
      ExploreExpressionVariablePath  itemObjectIdPath_final     =  ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, expr, itemObjectIdVar, false);
      
      String owningClass = getExpressionAttachedToClassLabel();
      String pointerProp = "";
      // An exact match on Contract Detail Activity (the CID subclass) uses Contract Item; any
      // other label, such as Contract Header Activity for the CH subclass, uses Contract Header.
      if (owningClass.equals("Contract Detail Activity")) {
        pointerProp = "Contract Item";
      } else {
        pointerProp = "Contract Header";
      }
      
      ExploreExpressionVariablePath.createIntermediateExploreExpressionVariablePath(
          conn, 
          expr, 
          itemObjectIdVar,
          true,
          true,
          pointerProp,        // Pointer property label
          owningClass,        // Owner class label
          itemObjectIdPath_final
      );
     
    }
    if (!dueVarFound)
    {
      // The due variable is created on the attached-to class itself, so a single final path is
      // enough.
      ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, expr, dueVar, true);
    }
  }

  /**
   * Leaves the expression, variables and paths created by generateRule untouched.
   */
  protected void deleteRule(XDBaseConnection conn, ExploreAlertType alertType) throws AlertException
  {
  }
 
}
