/*
 * Follows one Last Time Buy alert from a log entry through the log and inbox processors into a
 * subscriber's inbox. It then reads the inbox entry, marks it read, inspects the underlying row
 * and removes the entry.
 */
package com.i2.ds.solution.alert.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.common.AlertInboxProcessor;
import com.i2.ds.solution.alert.common.AlertLogProcessor;
import com.i2.ds.solution.alert.ootb.AlertDictionary;
import com.i2.ds.solution.alert.ootb.LastTimeBuyAlert;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/**
 * The inbox.
 */
public class AlertInboxTest
{
  @Test
  public void inboxEntriesAreReadMarkedAndRemoved() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertType lastTimeBuy = AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_LCM_LAST_TIME_BUY);
    lastTimeBuy.addSubscriber(conn, alice, 2);
    // Fixed time; the inbox entry is expected to carry exactly this timestamp from the log.
    Date when = new Date(1700000000000L);
    AlertLogEntry.createAlertLogEntry(conn, lastTimeBuy, "Processed=NO&ObjectID=1041&Log?&Last Time Buy=YES", when);
    new AlertLogProcessor(conn).process();
    new AlertInboxProcessor(conn).process();
    AlertManager manager = new AlertManager();

    Vector inbox = manager.getAlertInboxEntries(conn, alice);

    assertEquals(1, inbox.size());
    AlertInboxEntry entry = (AlertInboxEntry) inbox.get(0);
    assertEquals(AlertDictionary.ALERT_LCM_LAST_TIME_BUY, entry.getLabel(conn));
    assertEquals(AlertDictionary.DESCRIPTION_LCM_LAST_TIME_BUY, entry.getAlertTypeDescription(conn));
    assertEquals("CHANGED PROPERTIES: Last Time Buy (YES) PRIMARY KEYS: Specification Number(SPEC-200)", entry.getDetail(conn));
    assertEquals(when, entry.getTimeStamp(conn));
    // Priority comes from the subscription made above.
    assertEquals(2, entry.getPriority(conn));
    assertEquals(alice.getId(), entry.getAlertUser(conn).getId());
    assertFalse(entry.read(conn));
    entry.setRead(conn, true);
    // Read again from the store, which shows the flag was saved and not only set on this object.
    assertTrue(((AlertInboxEntry) manager.getAlertInboxEntries(conn, alice).get(0)).read(conn));

    // Queries the inbox class directly to get the raw item that LastTimeBuyAlert works on.
    XDItemSet rows = conn.getXDClassByLabel(AlertInboxEntry.LABEL_CLASS).getDefaultXDForm().getXDItemSet();
    rows.executeQuery();
    XDItem row = rows.getXDItem(0);
    assertTrue(LastTimeBuyAlert.isLastTimeBuyAlert(conn, row));
    // Resolves the object that triggered the alert; its most specific class is Item Specification.
    XDItem spec = LastTimeBuyAlert.getAlertTriggeringItemSpec(conn, row);
    assertEquals("1041", spec.getObjectID());
    assertEquals("Item Specification", spec.getBottomXDClass().getLabel());

    // Removing the entry by its id leaves the inbox empty again.
    manager.removeAlertInboxEntry(conn, entry.getId());
    assertTrue(manager.getAlertInboxEntries(conn, alice).isEmpty());
  }
}
