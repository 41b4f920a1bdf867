/*
 * Exercises subscribing users to alert types: the priority stored for each subscription, the
 * personalized copy a template hands back, the refusal of users whose groups lack permission, and
 * the clean-up done on unsubscribe. Each test takes its connection from AlertTestStore and looks
 * up seeded alert types by their AlertDictionary names. addSubscriber returns the alert type that
 * actually carries the subscription, and the tests check it from both the type side and the user
 * side.
 */
package com.i2.ds.solution.alert.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.ootb.AlertDictionary;
import com.i2.explore.xdapi.XDConnection;

import org.junit.Test;

/**
 * Subscriptions.
 */
public class AlertSubscriptionTest
{
  @Test
  public void permittedUserSubscribesWithAPriority() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertType lastTimeBuy = AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_LCM_LAST_TIME_BUY);

    // For an ordinary, non-template type, addSubscriber returns the same alert type it was called
    // on.
    assertEquals(lastTimeBuy.getId(), lastTimeBuy.addSubscriber(conn, alice, 2).getId());

    assertTrue(lastTimeBuy.isSubscriber(conn, alice));
    assertEquals(alice.getId(), ((AlertUser) lastTimeBuy.getSubscribers(conn).get(0)).getId());
    assertEquals(lastTimeBuy.getId(), ((AlertType) alice.getSubscribedAlertTypes(conn).get(0)).getId());
    // The priority is stored per user and alert type: 2 is given at subscription, then overwritten
    // with 5 and read back.
    assertEquals(2, AlertSubscriptions.getPriorityForUserSubscription(conn, alice, lastTimeBuy));
    AlertSubscriptions.setPriorityForUserSubscription(conn, alice, lastTimeBuy, 5);
    assertEquals(5, AlertSubscriptions.getPriorityForUserSubscription(conn, alice, lastTimeBuy));
  }

  @Test
  public void subscribingToATemplateSubscribesToTheUsersOwnCopy() throws Exception
  {
    // The connection is logged in as alice, as in the other test that makes a personalized copy.
    XDConnection conn = AlertTestStore.connect(AlertTestStore.seededStoreFile(), "alice");
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertType template = AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_CONTRACT_LINE_EXPIRATION);

    // Subscribing to a template returns a separate, personalized copy, and the subscription is
    // placed on that copy.
    AlertType copy = template.addSubscriber(conn, alice, 3);

    assertNotEquals(template.getId(), copy.getId());
    // The copy's name is the template name, a plus sign and the user's id.
    assertEquals(AlertDictionary.ALERT_CONTRACT_LINE_EXPIRATION + "+" + alice.getId(), copy.getName(conn));
    assertEquals("OOTB", copy.getSource(conn));
    assertTrue(copy.isSubscriber(conn, alice));
    // The template itself gets no subscriber; only the copy does.
    assertFalse(template.isSubscriber(conn, alice));
    assertEquals(3, AlertSubscriptions.getPriorityForUserSubscription(conn, alice, copy));
  }

  @Test
  public void userOfAGroupThatIsNotPermittedIsRefused() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertType lastTimeBuy = AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_LCM_LAST_TIME_BUY);
    try
    {
      lastTimeBuy.addSubscriber(conn, AlertTestStore.user(conn, "bob"), 1);
      throw new AssertionError("subscribed");
    }
    catch (AlertException e)
    {
      assertEquals(AlertUtility.BUNDLE.getString("exception.user_not_permitted"), e.getMessage());
    }
    // A refused subscription leaves no subscriber row behind.
    assertTrue(lastTimeBuy.getSubscribers(conn).isEmpty());
  }

  @Test
  public void unsubscribingRemovesTheUsersAlertableItems() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertUser alice = AlertTestStore.user(conn, "alice");
    ExploreAlertType lastTimeBuy = (ExploreAlertType) AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_LCM_LAST_TIME_BUY);
    lastTimeBuy.addSubscriber(conn, alice, 1);
    // An alertable item is bound to alice's subscription so that the unsubscribe has something to
    // clean up.
    lastTimeBuy.addAssociatedExploreItemForSubscriber(conn, alice, ExploreItem.toExploreItem(conn.getXDObject("1041")));

    lastTimeBuy.removeSubscriber(conn, alice);

    assertFalse(lastTimeBuy.isSubscriber(conn, alice));
    // The query over the SRM Alertable Item class must find 0 rows, so removing the subscription
    // also deleted the items bound to it.
    assertEquals(0, conn.getXDClassByLabel("SRM Alertable Item").getDefaultXDForm().getXDItemSet().executeQuery());
  }
}
