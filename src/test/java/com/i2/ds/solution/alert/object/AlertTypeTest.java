/*
 * Covers the full life cycle of an Explore alert type built from a condition, along with the
 * personalizing of templates. createLimitAlert builds a Contract Header "Limit Amount > 40000"
 * term and wraps it in a "Big Contract" alert type. The tests then check its generated expression,
 * lookups, editing, activation, and the cascade run by removal by name. Other tests check that a
 * template becomes a private copy with its own expression, and that a condition bound to another
 * class is refused.
 */
package com.i2.ds.solution.alert.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.ootb.AlertDictionary;
import com.i2.explore.xdapi.XDConnection;


import org.junit.Test;

/**
 * Alert type management.
 */
public class AlertTypeTest
{
  /**
   * Builds the term from an elected Limit Amount attribute, the numeric greater-than operator and
   * the text "40000" verified as a numeric value; every call creates an alert type named "Big
   * Contract".
   */
  static ExploreAlertType createLimitAlert(XDConnection conn) throws Exception
  {
    ExploreClass contractHeader = ExploreClass.createExploreClass("Contract Header");
    Attribute limit = contractHeader.getAttributeCandidate(conn, "Limit Amount").elect(conn);
    Operator gt = Operator.findOperator(conn, OperatorType.OPERATOR_GT, AttributeType.ATTRIBUTE_TYPE_NUMERIC);
    AttributeValue value = new AttributeValueFormat(AttributeType.ATTRIBUTE_TYPE_NUMERIC).verify(conn, "40000");
    Term term = Term.createTerm(conn, limit, gt, value);
    return ExploreAlertType.createExploreAlertType(conn, "Big Contract", "Limit above 40000", contractHeader, term, true, false, false);
  }

  @Test
  public void alertTypeLifeCycle() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    ExploreAlertType at = createLimitAlert(conn);
    // Creating the alert type also writes an Explore expression under the same name, and its
    // Python code holds the condition.
    ExploreExpression rule = ExploreExpression.findExploreExpressionByName(conn, "Big Contract");
    assertTrue(rule.getExpression(conn).contains("if (Contract_Header__Limit_Amount > 40000):"));
    assertTrue(at.isActive(conn));

    AlertType byName = AlertType.findAlertTypeByName(conn, "Big Contract");
    assertEquals(at.getId(), byName.getId());
    assertEquals("Big Contract", AlertType.findAlertType(conn, at.getId()).getName(conn));
    // The count of 16 is the 15 seeded alert types plus Big Contract.
    assertEquals(16, AlertType.getAlertTypes(conn).size());

    at.setDescription(conn, "Limit above forty thousand");
    ExploreAlertType reread = (ExploreAlertType) AlertType.findAlertType(conn, at.getId());
    assertEquals("Limit above forty thousand", reread.getDescription(conn));
    assertEquals("Contract Header", reread.getAssociatedExploreClass(conn).getClassLabel());

    // Deactivation deletes the expression and activation writes it again, so a rule's presence
    // follows the active flag.
    at.deactivate(conn);
    assertNull(ExploreExpression.findExploreExpressionByName(conn, "Big Contract"));
    assertFalse(at.isActive(conn));
    at.activate(conn);
    assertNotNull(ExploreExpression.findExploreExpressionByName(conn, "Big Contract"));
    assertTrue(at.isActive(conn));

    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertUserGroup cisdba = (AlertUserGroup) alice.getAlertUserGroups(conn).get(0);
    // A permission, a subscription and a bound item are added so that removal has each kind of
    // dependent row to delete.
    at.addPermission(conn, cisdba);
    at.addSubscriber(conn, alice, 1);
    at.addAssociatedExploreItemForSubscriber(conn, alice, ExploreItem.toExploreItem(conn.getXDObject("1030")));
    // The term id is read before removal, because the term itself is expected to be gone
    // afterward.
    String termId = at.getTerm(conn).getId();

    // Removal by name cascades to the alert type, its expression, its term, the group permission,
    // alice's subscription and the alertable item rows.
    ExploreAlertType.removeExploreAlertTypeByName(conn, "Big Contract");
    assertNull(AlertType.findAlertType(conn, at.getId()));
    assertNull(ExploreExpression.findExploreExpressionByName(conn, "Big Contract"));
    assertNull(Term.findTerm(conn, termId));
    // Only the Big Contract permission goes, and the group is left with 15 permitted types.
    assertEquals(15, cisdba.getPermittedAlertTypes(conn).size());
    assertTrue(alice.getSubscribedAlertTypes(conn).isEmpty());
    assertEquals(0, conn.getXDClassByLabel("SRM Alertable Item").getDefaultXDForm().getXDItemSet().executeQuery());
  }

  @Test
  public void templateIsPersonalizedIntoAPrivateCopy() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertType template = AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_CONTRACT_HEADER_EXPIRATION);

    AlertType copy = template.personalize(conn, alice);

    assertEquals(AlertDictionary.ALERT_CONTRACT_HEADER_EXPIRATION + "+" + alice.getId(), copy.getName(conn));
    // The copy gets a per-user name, but its label stays the template's name.
    assertEquals(AlertDictionary.ALERT_CONTRACT_HEADER_EXPIRATION, copy.getLabel(conn));
    assertFalse(copy.isPublic(conn));
    assertFalse(copy.isTemplate(conn));
    // The copy gets its own expression, stored under the copy's new name.
    assertNotNull(ExploreExpression.findExploreExpressionByName(conn, copy.getName(conn)));
  }

  @Test(expected = com.i2.ds.solution.alert.common.AlertException.class)
  public void onlyATemplateIsPersonalized() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    // The last-time-buy type is not a template, so personalize must throw AlertException.
    AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_LCM_LAST_TIME_BUY).personalize(conn, AlertTestStore.user(conn, "alice"));
  }

  @Test
  public void conditionOfAnotherClassIsRefused() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    // The term comes from a Contract Header alert, so using it with the Design class mismatches
    // the class labels.
    Term term = createLimitAlert(conn).getTerm(conn);
    try
    {
      ExploreAlertType.createExploreAlertType(conn, "Wrong", "Wrong class", ExploreClass.createExploreClass("Design"), term, true, false, false);
      // This error escapes the catch only if the creation wrongly succeeds.
      throw new AssertionError("created");
    }
    catch (com.i2.ds.solution.alert.common.AlertException e)
    {
      assertEquals(AlertUtility.BUNDLE.getString("exception.mismatching_class_labels"), e.getMessage());
    }
  }
}
