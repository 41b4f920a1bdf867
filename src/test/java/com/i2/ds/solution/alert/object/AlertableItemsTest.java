/*
 * Checks that Explore items are bound as alertable items to one subscriber of the revision-change
 * alert, then listed and unbound again. Items are built either from a stored object or from a
 * class and an id, and both forms compare equal when they name the same object. The ids helper
 * turns the listed items into a space-separated string, so order and content are checked in a
 * single assertion. Other tests refuse items of another class and refuse binding for a user who
 * has not subscribed.
 */
package com.i2.ds.solution.alert.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.ootb.AlertDictionary;
import com.i2.explore.xdapi.XDConnection;

import java.util.Vector;

import org.junit.Test;

/**
 * Alertable items.
 */
public class AlertableItemsTest
{
  /**
   * Joins the labels of the items in list order, separated by spaces, then trims the last space;
   * an empty vector gives an empty string.
   */
  private static String ids(Vector items)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < items.size(); i++)
    {
      buf.append(((ExploreItem) items.get(i)).getLabel()).append(' ');
    }
    return buf.toString().trim();
  }

  @Test
  public void itemsAreBoundListedAndUnbound() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertUser alice = AlertTestStore.user(conn, "alice");
    ExploreAlertType revision = (ExploreAlertType) AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_REVISION_CHANGE);
    revision.addSubscriber(conn, alice, 1);
    ExploreItem boardA = ExploreItem.toExploreItem(conn.getXDObject("1046"));
    // Built from a class and an id instead of a stored object, this item still carries the same
    // "Design::id" label form.
    ExploreItem boardB = ExploreItem.toExploreItem(ExploreClass.createExploreClass("Design"), "1047");

    revision.addAssociatedExploreItemForSubscriber(conn, alice, boardA);
    assertEquals("Design::1046", ids(revision.getAssociatedExploreItemsForSubscriber(conn, alice)));
    // contains relies on equality between the item that was listed and the item that was
    // constructed, not on them being the same instance.
    assertTrue(revision.getAssociatedExploreItemsForSubscriber(conn, alice).contains(boardA));
    Vector more = new Vector();
    more.add(boardB);
    revision.addAssociatedExploreItemsForSubscriber(conn, alice, more);
    // Items are listed in the order they were bound: 1046 first, then 1047 from the vector.
    assertEquals("Design::1046 Design::1047", ids(revision.getAssociatedExploreItemsForSubscriber(conn, alice)));
    // Bindings belong to one subscriber, so carol sees none of alice's items.
    assertTrue(revision.getAssociatedExploreItemsForSubscriber(conn, AlertTestStore.user(conn, "carol")).isEmpty());

    revision.removeAssociatedExploreItemForSubscriber(conn, alice, boardA);
    assertEquals("Design::1047", ids(revision.getAssociatedExploreItemsForSubscriber(conn, alice)));
    revision.removeAssociatedExploreItemsForSubscriber(conn, alice, more);
    assertTrue(revision.getAssociatedExploreItemsForSubscriber(conn, alice).isEmpty());
  }

  @Test
  public void itemOfAnotherClassIsRefused() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertUser alice = AlertTestStore.user(conn, "alice");
    ExploreAlertType revision = (ExploreAlertType) AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_REVISION_CHANGE);
    revision.addSubscriber(conn, alice, 1);
    try
    {
      // Object 1048 does not belong to the alert's Design class, so binding it fails on
      // mismatching class labels.
      revision.addAssociatedExploreItemForSubscriber(conn, alice, ExploreItem.toExploreItem(conn.getXDObject("1048")));
      throw new AssertionError("bound");
    }
    catch (AlertException e)
    {
      assertEquals(AlertUtility.BUNDLE.getString("exception.mismatching_class_labels"), e.getMessage());
    }
    // The failed binding leaves alice's list empty.
    assertTrue(revision.getAssociatedExploreItemsForSubscriber(conn, alice).isEmpty());
  }

  @Test(expected = AlertException.class)
  public void itemsAreNotBoundForSomeoneWhoIsNotSubscribed() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    ExploreAlertType revision = (ExploreAlertType) AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_REVISION_CHANGE);
    // Alice never subscribed in this test, so binding an item for her must throw.
    revision.addAssociatedExploreItemForSubscriber(conn, AlertTestStore.user(conn, "alice"), ExploreItem.toExploreItem(conn.getXDObject("1046")));
  }
}
