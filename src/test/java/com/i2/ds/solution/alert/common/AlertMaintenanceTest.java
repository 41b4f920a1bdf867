/*
 * Runs the maintenance entry points against a freshly seeded copy of the sample store and checks
 * which alert log and data entries are left. setUp adds three log entries and two data entries.
 * The logs are one without the Processed=...&ObjectID=...&Log? shape, one already processed and
 * one still unprocessed. Only one of the data entries reaches an inbox. Each test then opens the
 * store file with a new connection to read what the run left behind.
 */
package com.i2.ds.solution.alert.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.object.AlertDataEntry;
import com.i2.ds.solution.alert.object.AlertInboxEntry;
import com.i2.ds.solution.alert.object.AlertLogEntry;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.ootb.AlertDictionary;
import com.i2.explore.xdapi.XDConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * AlertMaintenance and AlertLogEntry's main clean up log and data entries.
 */
public class AlertMaintenanceTest
{
  /**
   * The only log the full maintenance run is expected to keep, because it is still unprocessed.
   */
  private static final String UNPROCESSED = "Processed=NO&ObjectID=1040&Log?&Last Time Buy=YES";

  private File store;
  /**
   * Id of the data entry that has an inbox entry; maintenance is expected to keep it and drop the
   * other one.
   */
  private String keptDataEntry;

  @Before
  public void setUp() throws Exception
  {
    store = AlertTestStore.seededStoreFile();
    XDConnection conn = AlertTestStore.connect(store, "admin");
    AlertType lastTimeBuy = AlertType.findAlertTypeByName(conn, AlertDictionary.ALERT_LCM_LAST_TIME_BUY);
    // A description that lacks the log shape; both entry points are expected to count it as
    // invalid and remove it.
    AlertLogEntry.createAlertLogEntry(conn, lastTimeBuy, "ignore", new Date());
    AlertLogEntry.createAlertLogEntry(conn, lastTimeBuy, "Processed=YES&ObjectID=1041&Log?&Last Time Buy=YES", new Date());
    AlertLogEntry.createAlertLogEntry(conn, lastTimeBuy, UNPROCESSED, new Date());
    AlertDataEntry delivered = AlertDataEntry.createAlertDataEntry(conn, lastTimeBuy, "OBJECT ID: 1041", new Date());
    // Delivering this entry to an inbox is what marks it as kept; the data entry for 1040 below
    // never gets an inbox entry.
    AlertInboxEntry.createAlertInboxEntry(conn, AlertTestStore.user(conn, "alice"), delivered);
    AlertDataEntry.createAlertDataEntry(conn, lastTimeBuy, "OBJECT ID: 1040", new Date());
    keptDataEntry = delivered.getId();
  }

  /**
   * Collects the descriptions of all log entries in the order getAlertLogEntries returns them, so
   * a whole result can be compared as one string such as "[a, b]".
   */
  private Vector logDescriptions(XDConnection conn) throws Exception
  {
    Vector retVal = new Vector();
    Vector entries = AlertLogEntry.getAlertLogEntries(conn);
    for (int i = 0; i < entries.size(); i++)
    {
      retVal.add(((AlertLogEntry) entries.get(i)).getLogDescription(conn));
    }
    return retVal;
  }

  @Test
  public void maintenanceRemovesIgnoredAndProcessedLogsAndUndeliveredData() throws Exception
  {
    File logFile = File.createTempFile("maintenance", ".log");
    logFile.deleteOnExit();

    // Six arguments: data source name, store path, login, password, log file and host; the run
    // writes its progress to the log file.
    AlertMaintenance.main(new String[] {"SRM", store.getPath(), "admin", "secret", logFile.getPath(), "localhost"});

    XDConnection conn = AlertTestStore.connect(store, "admin");
    assertEquals("[" + UNPROCESSED + "]", logDescriptions(conn).toString());
    Vector data = AlertDataEntry.getAlertDataEntries(conn);
    assertEquals(1, data.size());
    assertEquals(keptDataEntry, ((AlertDataEntry) data.get(0)).getId());
    String log = new String(Files.readAllBytes(logFile.toPath()));
    // The count is written directly before the bundle message, so "1" followed by it shows one
    // invalid log was removed; the next line checks the same for the processed log.
    assertTrue(log.contains("1" + AlertUtility.BUNDLE.getString("log.invalid_items_have_been_removed")));
    assertTrue(log.contains("1" + AlertUtility.BUNDLE.getString("log.processed_items_have_been_removed")));
    assertTrue(log.contains(AlertUtility.BUNDLE.getString("log.all_garbage_data_entries_removed")));
  }

  @Test
  public void maintenanceWithTooFewArgumentsOnlyPrintsItsUsage() throws Exception
  {
    PrintStream err = System.err;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setErr(new PrintStream(captured));
    try
    {
      // One argument short (no host), so main is expected only to print its usage to System.err;
      // stderr is swapped for a buffer and put back in finally even if main throws.
      AlertMaintenance.main(new String[] {"SRM", store.getPath(), "admin", "secret", "maintenance.log"});
    }
    finally
    {
      System.setErr(err);
    }
    assertTrue(captured.toString().startsWith("Usage: com.i2.ds.solution.alert.common.AlertMaintenance"));
    // All three logs from setUp are still present, so nothing was cleaned.
    assertEquals(3, logDescriptions(AlertTestStore.connect(store, "admin")).size());
  }

  @Test
  public void logEntryMainRemovesTheIgnoredLogs() throws Exception
  {
    // This entry point takes an xdapi config file naming the store, then login and password.
    AlertLogEntry.main(new String[] {AlertTestStore.writeConfig(store).getPath(), "admin", "secret"});

    XDConnection conn = AlertTestStore.connect(store, "admin");
    // Only the invalid log is gone: unlike AlertMaintenance, this entry point keeps processed logs
    // and leaves both data entries alone.
    assertEquals("[Processed=YES&ObjectID=1041&Log?&Last Time Buy=YES, " + UNPROCESSED + "]", logDescriptions(conn).toString());
    assertEquals(2, AlertDataEntry.getAlertDataEntries(conn).size());
  }
}
