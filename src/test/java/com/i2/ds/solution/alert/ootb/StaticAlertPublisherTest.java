/*
 * Exercises StaticAlertPublisher, which records a static new-redline alert against an object and
 * turns it into inbox entries for subscribers. Passing user groups to publish delivers at once to
 * the subscribed members of those groups. Publishing without groups leaves delivery to
 * AlertInboxProcessor. The inbox entry's detail combines the published property text with the
 * object's primary key, and its priority comes from the subscription.
 */
package com.i2.ds.solution.alert.ootb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.common.AlertInboxProcessor;
import com.i2.ds.solution.alert.object.AlertDataEntry;
import com.i2.ds.solution.alert.object.AlertInboxEntry;
import com.i2.ds.solution.alert.object.AlertManager;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.AlertUser;
import com.i2.explore.xdapi.XDConnection;

import java.util.Vector;

import org.junit.Test;

/**
 * Static alerts.
 */
public class StaticAlertPublisherTest
{
  @Test
  public void publishingToGroupsDeliversToTheirSubscribedMembers() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertManager manager = new AlertManager();
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertUser carol = AlertTestStore.user(conn, "carol");
    AlertUser bob = AlertTestStore.user(conn, "bob");
    // The static identifier gives the name under which the alert type is looked up.
    AlertType redline = AlertType.findAlertTypeByName(conn, StaticAlertIdentifier.STATIC_ALERT_NEW_REDLINE.getAlertName());
    redline.addSubscriber(conn, alice, 1);
    // The groups of both alice and bob are passed, but only alice has subscribed.
    Vector groups = new Vector(alice.getAlertUserGroups(conn));
    groups.addAll(bob.getAlertUserGroups(conn));

    // One call records one data entry and, because groups are given, delivers straight away.
    StaticAlertPublisher.publish(conn, StaticAlertIdentifier.STATIC_ALERT_NEW_REDLINE, "&Redline=RL-7", "1046", groups);

    assertEquals(1, AlertDataEntry.getAlertDataEntries(conn).size());
    assertEquals(1, manager.getAlertInboxEntries(conn, alice).size());
    // Carol and bob receive nothing: delivery needs a subscription, not just a group.
    assertTrue(manager.getAlertInboxEntries(conn, carol).isEmpty());
    assertTrue(manager.getAlertInboxEntries(conn, bob).isEmpty());
    AlertInboxEntry entry = (AlertInboxEntry) manager.getAlertInboxEntries(conn, alice).get(0);
    // The detail joins "&Redline=RL-7" as a changed property with object 1046's primary key,
    // Design Name Board A.
    assertEquals("CHANGED PROPERTIES: Redline (RL-7) PRIMARY KEYS: Design Name(Board A)", entry.getDetail(conn));

    new AlertInboxProcessor(conn).process();
    // Running the processor after a direct delivery does not add a second entry.
    assertEquals(1, manager.getAlertInboxEntries(conn, alice).size());
  }

  @Test
  public void publishedAlertIsDeliveredByTheInboxProcessor() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertManager manager = new AlertManager();
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_NEW_REDLINE).addSubscriber(conn, alice, 4);

    StaticAlertPublisher.publish(conn, StaticAlertIdentifier.STATIC_ALERT_NEW_REDLINE, "&Redline=RL-8", "1047");
    // Without groups, publish delivers nothing until the processor runs.
    assertTrue(manager.getAlertInboxEntries(conn, alice).isEmpty());
    new AlertInboxProcessor(conn).process();

    Vector inbox = manager.getAlertInboxEntries(conn, alice);
    assertEquals(1, inbox.size());
    AlertInboxEntry entry = (AlertInboxEntry) inbox.get(0);
    assertEquals("CHANGED PROPERTIES: Redline (RL-8) PRIMARY KEYS: Design Name(Board B)", entry.getDetail(conn));
    // The entry's priority is the 4 given when alice subscribed.
    assertEquals(4, entry.getPriority(conn));
  }
}
