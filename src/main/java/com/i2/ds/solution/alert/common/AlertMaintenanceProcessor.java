/*
 * Cleans up alert storage in two passes. The first deletes invalid and already processed alert log
 * entries; the second deletes every alert data entry that no inbox entry points to. Each pass
 * catches its own exceptions, so a failing first pass still lets the second run. Removing
 * processed logs also removes the entries AlertLogProcessor compares new logs against, so the next
 * log for an object is treated as having no predecessor.
 */
package com.i2.ds.solution.alert.common;

import com.i2.ds.solution.alert.object.AlertDataEntry;
import com.i2.ds.solution.alert.object.AlertInboxEntry;
import com.i2.ds.solution.alert.object.AlertLogEntry;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class implements the processor for the alert maintenance.
 */
public class AlertMaintenanceProcessor extends AlertProcessor {
  
  public AlertMaintenanceProcessor (final XDConnection conn) {
    super(conn);
  }
  
  public AlertMaintenanceProcessor(final String dblabel, final String appserverurl, final String login,
          final String password, final String logfilename) {
    super(dblabel, appserverurl, login, password, logfilename);
  }
  
  public AlertMaintenanceProcessor (final String dblabel, final String appserverurl, final String login,
          final String password, final String logfilename, final String j2eeserver) {
    super(dblabel, appserverurl, login, password, logfilename, j2eeserver);
  }

  @Override
  protected String getProcessorName() {
    return "AlertMaintenanceProcessor";
  }
  
  @Override
  protected void _process() {
    logMessage("_process()");
    removeAlertLogEntries();	  
    removeAlertDataEntries();
  }
  
  protected void removeAlertLogEntries() {
    try {
      logMessage(getLocalizedString("log.removing_invalid_or_already_processed_log_entries"));
      int invalid = AlertLogEntry.removeInvalidAlertLogEntries(conn);
      // Invalid entries are removed before processed ones, and both counts are logged afterwards.
      int processed = AlertLogEntry.removeProcessedAlertLogEntries(conn);
      logMessage(Integer.toString(invalid) + getLocalizedString("log.invalid_items_have_been_removed"));
      logMessage(Integer.toString(processed)+ getLocalizedString("log.processed_items_have_been_removed"));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * For each data entry, queries the inbox entry class's default form with the pointed data-id key
   * set to that entry's data id. The data entry is deleted when the query returns no items. Any
   * exception stops the remaining entries and skips the completion message.
   */
  @SuppressWarnings("unchecked")
  protected void removeAlertDataEntries() {
    try {
      Vector alertData = AlertDataEntry.getAlertDataEntries(conn);
      Enumeration enumeration = alertData.elements();
      while (enumeration.hasMoreElements()) {
        AlertDataEntry entry = (AlertDataEntry) enumeration.nextElement();
        // The class, form and key property are looked up again for each entry before the key value
        // is set.
        XDClass xdclass = conn.getXDClassByLabel(AlertInboxEntry.LABEL_CLASS);
        XDForm xdform = xdclass.getDefaultXDForm();
        XDFormProperty dataentryprop = xdform.getXDFormPropertyByLabel(AlertInboxEntry.LABEL_PROP_ALERTDATAENTRY);
        XDFormProperty dataidprop = (XDFormProperty) dataentryprop.getPointedPrimaryKeyByLabel(AlertDataEntry.LABEL_PROP_DATAID);
        dataidprop.setStringValue(entry.getDataId(conn));
        XDItemSet xditems = xdform.getXDItemSet();
        xditems.executeQuery();	
        Enumeration itemEnum = xditems.allItems();
        if (!itemEnum.hasMoreElements()) {
          AlertDataEntry.removeAlertDataEntry(conn, entry.getId());
        }
      }
      logMessage(getLocalizedString("log.all_garbage_data_entries_removed"));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same six-argument entry point as AlertMaintenance; with fewer arguments it prints the usage
   * line and does nothing.
   */
  public static void main(final String args[]) {  
    if (args != null && args.length >= 6) 
    {
      AlertProcessor processor = new AlertMaintenanceProcessor(args[0], args[1], args[2], args[3], args[4], args[5]);
      processor.process();     
    }
    else {
      System.err.println("Usage: com.i2.ds.solution.alert.common.AlertMaintenanceProcessor " +
              "<dblabel> <appserverurl> <username> <password> <logfilename> <j2eeserver>");
    }
  }
}
