/*
 * Checks the AlertUtility string conversions that take a change from a raw log description to
 * stored detail text and then to the text users see. The sample store resolves object keys, and
 * the connection supplies the date format.
 */
package com.i2.ds.solution.alert.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.explore.xdapi.XDConnection;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The log / detail protocol between the data server's alert rules and the processors.
 */
public class AlertUtilityTest
{
  @Test
  public void logBecomesDetailThenProcessedDetailThenUIFriendlyText() throws Exception
  {
    XDConnection conn = AlertTestStore.connect(AlertTestStore.copySampleStore(), "admin");
    // Formats the same millisecond value the log below carries with the connection's Java date
    // pattern, so the expected text matches what the conversion writes.
    String date = new SimpleDateFormat(conn.getXDLocaleInfo().getJavaDateFormat()).format(new Date(1013904000000L));
    String log = "Processed=NO&ObjectID=1030.0&Log?&Contract Status=Open&Expiration Date=1013904000000";

    // ObjectID 1030.0 becomes "OBJECT ID: 1030"; each changed property becomes Name (value), with
    // the milliseconds formatted as a date. The object's primary keys are appended and the
    // Processed flag moves to the end.
    String detail = AlertUtility.toDetailString(conn, log);
    assertEquals("OBJECT ID: 1030 CHANGED PROPERTIES: Contract Status (Open), Expiration Date (" + date + ")"
      + " PRIMARY KEYS: Contract ID(MSJ Contract), Revision Number(1)&Processed=NO", detail);
    assertFalse(AlertUtility.parseProcessStatus(detail));

    // Marking the detail processed flips the status that parseProcessStatus reads; the UI-friendly
    // form then drops both the OBJECT ID prefix and the &Processed suffix.
    String processed = AlertUtility.toProcessedDetailString(detail);
    assertTrue(AlertUtility.parseProcessStatus(processed));
    assertEquals("CHANGED PROPERTIES: Contract Status (Open), Expiration Date (" + date + ")"
      + " PRIMARY KEYS: Contract ID(MSJ Contract), Revision Number(1)", AlertUtility.toUIFriendlyDetail(processed));
  }

  @Test
  public void unsetDateStaysNone() throws Exception
  {
    XDConnection conn = AlertTestStore.connect(AlertTestStore.copySampleStore(), "admin");
    // The value None is kept as written rather than read as a millisecond date.
    assertEquals("OBJECT ID: 1030 CHANGED PROPERTIES: Expiration Date (None)"
      + " PRIMARY KEYS: Contract ID(MSJ Contract), Revision Number(1)&Processed=NO",
      AlertUtility.toDetailString(conn, "Processed=NO&ObjectID=1030&Log?&Expiration Date=None"));
  }

  @Test
  public void pointerKeyIsExpandedIntoThePointedObjectsKeys() throws Exception
  {
    XDConnection conn = AlertTestStore.connect(AlertTestStore.copySampleStore(), "admin");
    // The keys listed for 1032 are the same ones the tests above give for object 1030.
    assertEquals("PRIMARY KEYS: Contract ID(MSJ Contract), Revision Number(1)", AlertUtility.toPrimaryKeyString(conn, "1032"));
  }

  @Test
  public void processedLogStringTogglesOnlyTheLeadingFlag()
  {
    // Only the leading Processed=NO changes; the later Status=NO is left untouched.
    assertEquals("Processed=YES&ObjectID=7&Log?&Status=NO",
      AlertUtility.toProcessedLogString("Processed=NO&ObjectID=7&Log?&Status=NO"));
    assertTrue(AlertUtility.parseProcessStatus("Processed=YES&ObjectID=7&Log?&Status=NO"));
  }
}
