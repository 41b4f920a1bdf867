/*
 * Checks what AlertInitializer seeds: operators, the null attribute value, and 15 out-of-the-box
 * alert types permitted to the admin's group. It also checks the Python expressions and expression
 * variables generated for them. One test compares the full code of a simple rule with a condition
 * and the single-step variable path it uses. Another follows a rule with no condition from its
 * head path through an outgoing pointer to the object-id variable, and matches that pointer with
 * the pointer property stored for the Life Cycle Analysis Item.
 */
package com.i2.ds.solution.alert.ootb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.AlertUserGroup;
import com.i2.ds.solution.alert.object.AttributeType;
import com.i2.ds.solution.alert.object.AttributeValue;
import com.i2.ds.solution.alert.object.ExploreExpression;
import com.i2.ds.solution.alert.object.ExploreExpressionVariable;
import com.i2.ds.solution.alert.object.ExploreExpressionVariablePath;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Enumeration;

import org.junit.Test;

/**
 * AlertInitializer seeds the operators and the out-of-the-box alerts.
 */
public class AlertInitializerTest
{
  @Test
  public void initializeSeedsOperatorsNullValueAndAlertTypes() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();

    // Seeding creates 28 operator rows.
    assertEquals(28, AlertTestStore.count(conn, "SRM Alert Operator"));
    assertEquals(AttributeType.ATTRIBUTE_TYPE_NULL, AttributeValue.getNullAttributeValue(conn).getAttributeType(conn));
    assertEquals(15, AlertType.getAlertTypes(conn).size());
    // The admin's first group must be permitted on every seeded type.
    AlertUserGroup cisdba = (AlertUserGroup) AlertTestStore.user(conn, "admin").getAlertUserGroups(conn).get(0);
    int templates = 0;
    for (Enumeration e = AlertType.getAlertTypes(conn).elements(); e.hasMoreElements(); )
    {
      AlertType alertType = (AlertType) e.nextElement();
      assertTrue(alertType.isPermitted(conn, cisdba));
      assertEquals(OOTBAlert.SOURCE, alertType.getSource(conn));
      // Templates have no expression of their own, so they are only counted.
      if (alertType.isTemplate(conn))
      {
        templates++;
      }
      else if (!alertType.getName(conn).equals(AlertDictionary.ALERT_NEW_REDLINE))
      {
        assertEquals("Python", ExploreExpression.findExploreExpressionByName(conn, alertType.getName(conn)).getExpressionLanguage(conn));
      }
    }
    // Of the 15 types, 2 are templates; leaving out new-redline leaves 12, which matches the 12
    // Alert-type expressions counted next.
    assertEquals(2, templates);
    XDForm expressions = conn.getXDClassByLabel("Expression").getDefaultXDForm();
    // Setting the Expression Type property on the form narrows the query to expressions of the
    // Alert type.
    expressions.getXDFormPropertyByLabel("Expression Type").setStringValue(AlertUtility.BUNDLE.getString("evv.Expression.Expression_Type.Alert"));
    assertEquals(12, expressions.getXDItemSet().executeQuery());
    // Seeding creates 22 Variable rows across the generated rules.
    assertEquals(22, AlertTestStore.count(conn, "Variable"));
  }

  @Test
  public void simpleAlertRuleComparesItsAttribute() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    ExploreExpression rule = ExploreExpression.findExploreExpressionByName(conn, AlertDictionary.ALERT_LCM_LAST_TIME_BUY);

    // The rule starts from "noalert" and adds the common Python body; on a match it builds a
    // "Processed=NO&ObjectID=..." string, and otherwise it returns "ignore".
    assertEquals("retValue = \"noalert\"\n" + AlertUtility.getDefaultPythonFunctionBody()
      + "\nif (Item_Specification__Last_Time_Buy == 1):\n"
      + "\tretValue = \"Processed=NO&ObjectID=\" + str(long(sysObjId)) + \"&Log?\" + \"&Last Time Buy=\" + makeString(Item_Specification__Last_Time_Buy)\n"
      + "else:\n\tretValue = \"ignore\"", rule.getExpression(conn));
    ExploreExpressionVariable variable = ExploreExpressionVariable.findExploreExpressionVariableByName(conn, "Item_Specification__Last_Time_Buy");
    ExploreExpressionVariablePath path = ExploreExpressionVariablePath.findFinalExploreExpressionVariablePath(conn, rule, variable, true);
    // The variable is read straight off the rule's own class, so its path has a single step and no
    // next.
    assertEquals(null, path.getNext(conn));
    assertEquals(variable.getId(), path.getExploreExpressionVariable(conn).getId());
  }

  @Test
  public void noTermAlertRuleReachesItsItemThroughThePointer() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    ExploreExpression rule = ExploreExpression.findExploreExpressionByName(conn, AlertDictionary.ALERT_LCM_YEARS_TO_OBSOLESCENCE_LCA);

    // With no condition there is no if, so the rule always builds the alert string from the object
    // id of the pointed-to item.
    assertEquals("retValue = \"noalert\"\n"
      + "retValue = \"Processed=NO&ObjectID=\" + str(long(Yrs_t_Obslscnc_Chng_LCA_Objct_IDItm)) + \"&Log?\""
      + " + \"&Years To Obsolescence=\" + str(Yrs_t_Obslscnc_Chng_LCA_Yrs_T_ObslscncLf_Ccl_Anlss)", rule.getExpression(conn));
    ExploreExpressionVariable objectId = ExploreExpressionVariable.findExploreExpressionVariableByName(conn, "Yrs_t_Obslscnc_Chng_LCA_Objct_IDItm");
    ExploreExpressionVariablePath head = ExploreExpressionVariablePath.findFinalExploreExpressionVariablePath(conn, rule, objectId, true);
    // The head step follows an outgoing pointer, and the step after it is the object-id variable.
    assertEquals(AlertUtility.BUNDLE.getString("evv.Expression_Variable_Path.Pointer_Type.Outgoing"), head.getPointerType(conn));
    assertFalse(head.getNext(conn).isHead(conn));
    assertEquals(objectId.getId(), head.getNext(conn).getExploreExpressionVariable(conn).getId());

    XDForm pointers = conn.getXDClassByLabel("Pointer Class Properties").getDefaultXDForm();
    XDFormProperty owner = pointers.getXDFormPropertyByLabel("Pointer Owner Class");
    ((XDFormProperty) owner.getPointedPrimaryKeyByLabel("Class Label")).setStringValue("Life Cycle Analysis");
    pointers.getXDFormPropertyByLabel("Pointer Class Property Label").setStringValue("Item");
    // Exactly one pointer property named Item is owned by Life Cycle Analysis.
    assertEquals(1, pointers.getXDItemSet().executeQuery());
    XDForm paths = conn.getXDClassByLabel("Expression Variable Path").getDefaultXDForm();
    // The path form is narrowed to the head step's id, so item 0 of the query is that path row.
    paths.setObjectIDProperty(head.getId());
    XDItemSet pathItems = paths.getXDItemSet();
    pathItems.executeQuery();
    // The path's Pointer value must be the object id of that pointer property.
    assertEquals(pointers.getXDItemSet().getXDItem(0).getObjectID(),
      pathItems.getXDItem(0).getStringValue(paths.getXDFormPropertyByLabel("Pointer")));
  }
}
