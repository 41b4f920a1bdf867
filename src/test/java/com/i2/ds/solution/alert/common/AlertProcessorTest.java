/*
 * Drives the alert pipeline on a seeded store copy. Each test adds subscriptions and log entries,
 * then runs either AlertProcessor.main or the log and inbox processors directly. It then checks
 * the logs left, the data and inbox entries, the mail caught by an in-process GreenMail SMTP
 * server and the run's log file. setUp starts a new SMTP server and store for every test and
 * tearDown stops the server. After run, conn is replaced by a new connection, so later reads see
 * what the separate run wrote.
 */
package com.i2.ds.solution.alert.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.object.AlertDataEntry;
import com.i2.ds.solution.alert.object.AlertInboxEntry;
import com.i2.ds.solution.alert.object.AlertLogEntry;
import com.i2.ds.solution.alert.object.AlertManager;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.AlertUser;
import com.i2.ds.solution.alert.object.ExploreAlertType;
import com.i2.ds.solution.alert.object.ExploreItem;
import com.i2.ds.solution.alert.ootb.AlertDictionary;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * AlertProcessor turns alert log entries into data entries, inbox entries and e-mails.
 */
public class AlertProcessorTest
{
  /**
   * In-process SMTP server on a free port, created anew for each test, so its count of received
   * messages starts at zero.
   */
  private GreenMail smtp;
  private File store;
  private XDConnection conn;
  private AlertManager manager = new AlertManager();

  @Before
  public void setUp() throws Exception
  {
    smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    smtp.start();
    store = AlertTestStore.seededStoreFile();
    conn = AlertTestStore.connect(store, "admin");
  }

  @After
  public void tearDown()
  {
    smtp.stop();
  }

  private ExploreAlertType alertType(String name) throws Exception
  {
    return (ExploreAlertType) AlertType.findAlertTypeByName(conn, name);
  }

  private void log(String name, String description) throws Exception
  {
    // Every log gets the same fixed timestamp, so results do not depend on when the test runs.
    AlertLogEntry.createAlertLogEntry(conn, alertType(name), description, new Date(1700000000000L));
  }

  private String run(String emailConfig) throws Exception
  {
    File logFile = File.createTempFile("alert", ".log");
    logFile.deleteOnExit();
    // Seven arguments: the six the maintenance tool takes plus the e-mail configuration file.
    AlertProcessor.main(new String[] {"SRM", store.getPath(), "admin", "secret", logFile.getPath(), "localhost", emailConfig});
    // Reconnect after the run so the checks read the store as main left it.
    conn = AlertTestStore.connect(store, "admin");
    return new String(Files.readAllBytes(logFile.toPath()));
  }

  private String emailConfig() throws Exception
  {
    File cfg = File.createTempFile("email", ".cfg");
    cfg.deleteOnExit();
    try (Writer writer = new FileWriter(cfg))
    {
      // Host and port send mail to the GreenMail server from setUp. The sender, header, alert type
      // and detail labels feed the message EmailSender builds, so one body line reads "Detail: "
      // followed by the detail. Keys left out, such as CC and BCC, fall back to empty strings
      // there.
      writer.write("i2.srmalert.email.smtp=127.0.0.1\ni2.srmalert.email.smtp.port=" + smtp.getSmtp().getPort() + "\n"
        + "i2.srmalert.email.defaultsender=srm@localhost\ni2.srmalert.email.defaultbodyheader=New alert\n"
        + "i2.srmalert.email.string.alerttype=Alert type:\ni2.srmalert.email.string.detail=Detail:\n");
    }
    return cfg.getPath();
  }

  private Vector logDescriptions() throws Exception
  {
    Vector retVal = new Vector();
    for (Enumeration e = AlertLogEntry.getAlertLogEntries(conn).elements(); e.hasMoreElements(); )
    {
      retVal.add(((AlertLogEntry) e.nextElement()).getLogDescription(conn));
    }
    return retVal;
  }

  @Test
  public void logsBecomeInboxEntriesAndMail() throws Exception
  {
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertUser carol = AlertTestStore.user(conn, "carol");
    // Subscribes to Last Time Buy with priority 2 and no associated items, so every object's log
    // of that type concerns this user.
    alertType(AlertDictionary.ALERT_LCM_LAST_TIME_BUY).addSubscriber(conn, alice, 2);
    ExploreAlertType revision = alertType(AlertDictionary.ALERT_REVISION_CHANGE);
    revision.addSubscriber(conn, carol, 3);
    // Limits this revision subscription to object 1046, so revision logs from other objects do not
    // interest it.
    revision.addAssociatedExploreItemForSubscriber(conn, carol, ExploreItem.toExploreItem(conn.getXDObject("1046")));
    // Five logs, each for one outcome: delivered, invalid, a type nobody subscribes to, an object
    // nobody watches, and delivered to the subscriber limited to one item.
    log(AlertDictionary.ALERT_LCM_LAST_TIME_BUY, "Processed=NO&ObjectID=1041&Log?&Last Time Buy=YES");
    log(AlertDictionary.ALERT_LCM_LAST_TIME_BUY, "ignore");
    log(AlertDictionary.ALERT_LCM_YEARS_TO_OBSOLESCENCE, "Processed=NO&ObjectID=1040&Log?&Years to Obsolescence=4");
    log(AlertDictionary.ALERT_REVISION_CHANGE, "Processed=NO&ObjectID=1047&Log?&Revision=D");
    log(AlertDictionary.ALERT_REVISION_CHANGE, "Processed=NO&ObjectID=1046&Log?&Revision=B");

    String logFile = run(emailConfig());

    Vector logs = logDescriptions();
    // Only the two delivered logs remain, rewritten with Processed=YES; the other three were
    // removed.
    assertEquals(2, logs.size());
    assertEquals("Processed=YES&ObjectID=1041&Log?&Last Time Buy=YES", logs.get(0));
    assertEquals("Processed=YES&ObjectID=1046&Log?&Revision=B", logs.get(1));
    assertEquals(2, AlertDataEntry.getAlertDataEntries(conn).size());
    // Each inbox entry holds the UI-friendly detail, without the OBJECT ID prefix, and the
    // priority of its subscription.
    AlertInboxEntry aliceEntry = (AlertInboxEntry) manager.getAlertInboxEntries(conn, alice).get(0);
    assertEquals("CHANGED PROPERTIES: Last Time Buy (YES) PRIMARY KEYS: Specification Number(SPEC-200)", aliceEntry.getDetail(conn));
    assertEquals(2, aliceEntry.getPriority(conn));
    AlertInboxEntry carolEntry = (AlertInboxEntry) manager.getAlertInboxEntries(conn, carol).get(0);
    assertEquals("CHANGED PROPERTIES: Revision (B) PRIMARY KEYS: Design Name(Board A)", carolEntry.getDetail(conn));
    assertEquals(3, carolEntry.getPriority(conn));

    MimeMessage[] mails = smtp.getReceivedMessages();
    // One mail only: the revision subscriber has no e-mail address, which the run logs instead of
    // sending.
    assertEquals(1, mails.length);
    assertEquals("alice@localhost", mails[0].getAllRecipients()[0].toString());
    // The subject is the alert type's label.
    assertEquals(AlertDictionary.ALERT_LCM_LAST_TIME_BUY, mails[0].getSubject());
    assertTrue(GreenMailUtil.getBody(mails[0]).contains("Detail: CHANGED PROPERTIES: Last Time Buy (YES)"));
    assertTrue(logFile.contains("1 " + AlertUtility.BUNDLE.getString("log.invalid_items_have_been_removed")));
    // Each removed log is named in the run log by the start of its description.
    assertTrue(logFile.contains(AlertUtility.BUNDLE.getString("log.removing_alert_log_entry_subscribed_by_noone") + " Processed=NO&ObjectID=1040"));
    assertTrue(logFile.contains(AlertUtility.BUNDLE.getString("log.removing_alert_log_entry_triggered_by_uninterested_object") + " Processed=NO&ObjectID=1047"));
    assertTrue(logFile.contains("carol " + AlertUtility.BUNDLE.getString("log.has_no_email_address")));
    // The run's log ends with the line that reports the connection closed.
    assertTrue(logFile.endsWith("Connection closed\n"));
  }

  @Test
  public void laterLogOfTheSameObjectCountsOnlyIfItDiffers() throws Exception
  {
    alertType(AlertDictionary.ALERT_REVISION_CHANGE).addSubscriber(conn, AlertTestStore.user(conn, "alice"), 1);
    log(AlertDictionary.ALERT_REVISION_CHANGE, "Processed=NO&ObjectID=1046&Log?&Revision=B");
    // The first revision B log becomes a data entry and stays behind as a processed log.
    new AlertLogProcessor(conn).process();

    // The same description again is expected to be dropped as a repeat, leaving one data entry and
    // one log.
    log(AlertDictionary.ALERT_REVISION_CHANGE, "Processed=NO&ObjectID=1046&Log?&Revision=B");
    new AlertLogProcessor(conn).process();
    assertEquals(1, AlertDataEntry.getAlertDataEntries(conn).size());
    assertEquals(1, logDescriptions().size());

    // A changed value (C) yields a new data entry, and the processed C log replaces the older B
    // log, so one log still remains.
    log(AlertDictionary.ALERT_REVISION_CHANGE, "Processed=NO&ObjectID=1046&Log?&Revision=C");
    new AlertLogProcessor(conn).process();
    assertEquals(2, AlertDataEntry.getAlertDataEntries(conn).size());
    assertEquals("Processed=YES&ObjectID=1046&Log?&Revision=C", logDescriptions().get(0));
    assertEquals(1, logDescriptions().size());
  }

  @Test
  public void subscriberWithAlertableItemsGetsOnlyTheirAlerts() throws Exception
  {
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertUser carol = AlertTestStore.user(conn, "carol");
    ExploreAlertType revision = alertType(AlertDictionary.ALERT_REVISION_CHANGE);
    revision.addSubscriber(conn, alice, 1);
    revision.addSubscriber(conn, carol, 1);
    revision.addAssociatedExploreItemForSubscriber(conn, carol, ExploreItem.toExploreItem(conn.getXDObject("1046")));
    // Object 1047 is not among the limited subscriber's items, so only the subscriber without
    // items is expected to receive it.
    log(AlertDictionary.ALERT_REVISION_CHANGE, "Processed=NO&ObjectID=1047&Log?&Revision=D");

    // The log processor runs first because it creates the data entries that the inbox processor
    // delivers.
    new AlertLogProcessor(conn).process();
    new AlertInboxProcessor(conn).process();

    assertEquals(1, manager.getAlertInboxEntries(conn, alice).size());
    assertTrue(manager.getAlertInboxEntries(conn, carol).isEmpty());
  }

  /**
   * Deletes every object of the class whose property matches the value, found by a query on the
   * class's default form.
   */
  private void delete(String classLabel, String propertyLabel, String value) throws Exception
  {
    XDForm xdform = conn.getXDClassByLabel(classLabel).getDefaultXDForm();
    xdform.getXDFormPropertyByLabel(propertyLabel).setStringValue(value);
    xdform.getXDItemSet().executeQuery();
    xdform.getXDItemSet().setEditOperation(XDEditOperationENC.DELETE);
    xdform.getXDItemSet().executeEdit();
  }

  @Test
  public void entryThatCannotBeDeliveredIsDeliveredByALaterRun() throws Exception
  {
    AlertUser alice = AlertTestStore.user(conn, "alice");
    AlertUser carol = AlertTestStore.user(conn, "carol");
    AlertType lastTimeBuy = alertType(AlertDictionary.ALERT_LCM_LAST_TIME_BUY);
    lastTimeBuy.addSubscriber(conn, carol, 1);
    lastTimeBuy.addSubscriber(conn, alice, 1);
    log(AlertDictionary.ALERT_LCM_LAST_TIME_BUY, "Processed=NO&ObjectID=1041&Log?&Last Time Buy=YES");
    new AlertLogProcessor(conn).process();
    // Deleting the subscribed user leaves a subscription that points at a user who no longer
    // exists.
    delete("User", "User Name", "carol");

    new AlertInboxProcessor(conn).process();
    // With that subscription broken, the test expects no delivery in this run, not even to the
    // other subscriber.
    assertTrue(manager.getAlertInboxEntries(conn, alice).isEmpty());

    delete("SRM Alert Subscription", "User", carol.getId());
    // Once the dangling subscription is gone, a later inbox run delivers the data entry that was
    // still pending.
    new AlertInboxProcessor(conn).process();
    assertEquals(1, manager.getAlertInboxEntries(conn, alice).size());
  }

  @Test
  public void missingEmailConfigurationIsLoggedAndTheRunGoesOnWithoutMail() throws Exception
  {
    AlertType lastTimeBuy = alertType(AlertDictionary.ALERT_LCM_LAST_TIME_BUY);
    lastTimeBuy.addSubscriber(conn, AlertTestStore.user(conn, "alice"), 1);
    lastTimeBuy.addSubscriber(conn, AlertTestStore.user(conn, "carol"), 1);
    log(AlertDictionary.ALERT_LCM_LAST_TIME_BUY, "Processed=NO&ObjectID=1041&Log?&Last Time Buy=YES");

    // A path to no file: the file error is expected in the run log, while inbox entries are still
    // made and no mail is sent.
    String logFile = run("no-such-email.cfg");

    assertTrue(logFile.contains("no-such-email.cfg (No such file or directory)"));
    assertEquals(1, manager.getAlertInboxEntries(conn, AlertTestStore.user(conn, "alice")).size());
    assertEquals(1, manager.getAlertInboxEntries(conn, AlertTestStore.user(conn, "carol")).size());
    assertEquals(0, smtp.getReceivedMessages().length);
  }

  @Test
  public void mailThatCannotBeSentIsAnAlertException() throws Exception
  {
    String cfg = emailConfig();
    // Stopping the server before sending makes the SMTP connection fail.
    smtp.stop();
    AlertType lastTimeBuy = alertType(AlertDictionary.ALERT_LCM_LAST_TIME_BUY);
    AlertDataEntry entry = AlertDataEntry.createAlertDataEntry(conn, lastTimeBuy, "OBJECT ID: 1041", new Date());
    try
    {
      new EmailSender(cfg).sendEmail(conn, AlertTestStore.user(conn, "alice"), entry);
      // AssertionError is not an AlertException, so it escapes the catch below and fails the test
      // if sendEmail returns normally.
      throw new AssertionError("sent");
    }
    catch (AlertException e)
    {
      // EmailSender wraps the mail library's MessagingException instead of letting it pass
      // through.
      assertTrue(e.getNestedException() instanceof javax.mail.MessagingException);
    }
  }
}
