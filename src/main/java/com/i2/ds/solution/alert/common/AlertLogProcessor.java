/*
 * Turns the alert event log into alert data entries, dropping entries nobody needs and repeats.
 * _process first deletes invalid log entries, then takes one snapshot of the unprocessed entries.
 * It deletes an entry when its alert type has no subscription or no subscriber watches its object
 * id. A remaining entry is compared with a processed entry for the same object id and alert type
 * name. With no such entry, or with a different parsed detail, it is marked processed and made
 * into a data entry, and the older entry is removed; an unchanged one is deleted as redundant.
 * AlertProcessor.main runs this before AlertInboxProcessor, which consumes the data entries.
 */
package com.i2.ds.solution.alert.common;

import com.i2.ds.solution.alert.object.AlertDataEntry;
import com.i2.ds.solution.alert.object.AlertLogEntry;
import com.i2.ds.solution.alert.object.AlertSubscriptions;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.AlertUser;
import com.i2.ds.solution.alert.object.ExploreAlertType;
import com.i2.ds.solution.alert.object.ExploreItem;
import com.i2.explore.xdapi.XDConnection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Used to process the events log
 */

public class AlertLogProcessor extends AlertProcessor {
  
  public AlertLogProcessor (final XDConnection conn) {
    super(conn);
  }
  
  public AlertLogProcessor(final String dblabel, final String appserverurl, final String login,
          final String password, final String logfilename) {
    super(dblabel, appserverurl, login, password, logfilename);
  }
  
  public AlertLogProcessor (final String dblabel, final String appserverurl, final String login,
          final String password, final String logfilename, final String j2eeserver) {
    super(dblabel, appserverurl, login, password, logfilename, j2eeserver);
  }

  @Override
  protected String getProcessorName() {
    return "AlertLogProcessor";
  }
  
  /**
   * Returns true as soon as one subscriber of the type has no associated items or has an item
   * whose id equals objectId. For example, subscribers with items [A] and [] make every id
   * monitored; with [A] and [B], only A and B are.
   */
  private boolean isMonitoredObject(final String objectId, final ExploreAlertType alertType) throws AlertException {
    Vector subscribers = alertType.getSubscribers(conn);
    Enumeration subscriberEnum = subscribers.elements();
    while (subscriberEnum.hasMoreElements()) {
      AlertUser subscriber = (AlertUser) subscriberEnum.nextElement();
      Vector objs = alertType.getAssociatedExploreItemsForSubscriber(conn, subscriber);
      if (objs.size() == 0) {
        return true;
      }
      Enumeration itemEnum = objs.elements();
      while (itemEnum.hasMoreElements()) {
        ExploreItem expItem = (ExploreItem) itemEnum.nextElement();
        if (expItem.getId().equals(objectId)) {
          return true;
        }
      }
    }
    
    return false;
  }

  @Override
  protected void _process() {
    logMessage("_process()");
    
    try {
      // A failure here is only printed; the unprocessed logs are still handled.
      int count = AlertLogEntry.removeInvalidAlertLogEntries(conn);
      logMessage(count + " " + getLocalizedString("log.invalid_items_have_been_removed"));
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Read once, so entries marked processed inside the loop are not visited again.
    Vector unprocessedLogs = getUnprocessedLogs();
    Enumeration enumeration = unprocessedLogs.elements();
    while(enumeration.hasMoreElements()) {
      // Each log gets its own try, so one failing entry does not stop the rest.
      try {
        AlertLogEntry unprocessedLog = (AlertLogEntry) enumeration.nextElement();
        AlertType alertType = unprocessedLog.getAlertType(conn);
        String logDescription = unprocessedLog.getLogDescription(conn);
        String objectId = AlertUtility.parseObjectIdValue(logDescription);
        boolean isSubscribedAlertType = AlertSubscriptions.isSubscribed(conn, alertType);
        if (isSubscribedAlertType) {
          boolean isMonitoredObject = isMonitoredObject(objectId, (ExploreAlertType) alertType);
          if (isMonitoredObject) {
            // Each handled log is saved as processed before the next one is taken. A later log for
            // the same object and type in this run therefore finds it here as its predecessor.
            AlertLogEntry previousLog = findPreviousProcessedLog(alertType, objectId, unprocessedLog);
            if (previousLog == null) {
              unprocessedLog.setLogDescription(conn, AlertUtility.toProcessedLogString(logDescription));
              AlertDataEntry.createAlertDataEntry(conn, unprocessedLog);
              logMessage(getLocalizedString("log.creating_alert_data_entry_based_on_log") + " "
                      + logDescription);
            }
            else {
              // isAppropriateChange gives false on any exception, so a pair it cannot read counts
              // as unchanged and the new log is deleted.
              boolean appropriateChange = isAppropriateChange(previousLog, unprocessedLog);
              if (appropriateChange) {
                unprocessedLog.setLogDescription(conn, AlertUtility.toProcessedLogString(logDescription));
                AlertDataEntry.createAlertDataEntry(conn, unprocessedLog);
                logMessage(getLocalizedString("log.creating_alert_data_entry_based_on_log") + " "
                        + logDescription);
                // remove previous round's log entry
                AlertLogEntry.removeAlertLogEntry(conn, previousLog.getId());
              }
              else {
                // remove this round's log entry
                AlertLogEntry.removeAlertLogEntry(conn, unprocessedLog.getId());
                logMessage(getLocalizedString("log.removing_redundant_alert_log_entry") + " "
                        + logDescription);
              }
            }
          }
          else {
            // remove current round's log entry
            AlertLogEntry.removeAlertLogEntry(conn, unprocessedLog.getId());
            logMessage(getLocalizedString("log.removing_alert_log_entry_triggered_by_uninterested_object")
                    + " " + logDescription);
          }
        }
        else {
          // remove current round's log entry
          AlertLogEntry.removeAlertLogEntry(conn, unprocessedLog.getId());
          logMessage(getLocalizedString("log.removing_alert_log_entry_subscribed_by_noone")
                + " " + logDescription);       
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  @SuppressWarnings("unchecked")
  protected Vector getProcessedLogs() {
    return getLogs(true);
  }
  
  @SuppressWarnings("unchecked")
  protected Vector getUnprocessedLogs() {
    return getLogs(false);
  }
  
  /**
   * Reads every alert log entry and keeps those whose parsed status equals processedStatus. If
   * reading fails partway, the entries collected so far are returned, possibly none.
   */
  @SuppressWarnings("unchecked")
  protected Vector getLogs(final boolean processedStatus) {
    Vector retVal = new Vector();
    try {
      Vector entries = AlertLogEntry.getAlertLogEntries(conn);
      Enumeration enumeration = entries.elements();
      while (enumeration.hasMoreElements()) {
        AlertLogEntry log = (AlertLogEntry) enumeration.nextElement();
        String logDescription = log.getLogDescription(conn);
        boolean status = AlertUtility.parseProcessStatus(logDescription);
        if (status == processedStatus)
          retVal.add(log);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    return retVal;
  }
  
  /**
   * Scans the processed logs, skipping the given entry by id, for one with the same parsed object
   * id and the same alert type name. When several match, the last one in enumeration order is
   * returned; null means there is no predecessor. Each call re-reads the whole log, so every
   * surviving unprocessed entry costs one full scan.
   */
  protected AlertLogEntry findPreviousProcessedLog(final AlertType alertType, final String objectId, final AlertLogEntry unprocessedLog) {
    AlertLogEntry retVal = null;
    try {
      Vector entries = getProcessedLogs();
      Enumeration enumeration = entries.elements();
      while (enumeration.hasMoreElements()) {
        AlertLogEntry log = (AlertLogEntry) enumeration.nextElement();
        // Excludes the entry itself, which may already be marked processed.
        if (!unprocessedLog.getId().equals(log.getId())) {
          String logDescription = log.getLogDescription(conn);
          String objId = AlertUtility.parseObjectIdValue(logDescription);
          if (objId.equals(objectId)) {
            AlertType type = log.getAlertType(conn);
            // Types are matched by name, not by object identity.
            if (type.getName(conn).equals(alertType.getName(conn))) {
              retVal = log;
            }
          }
        }      
      }    
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    return retVal;
  }

  /**
   * A change counts only when AlertUtility.parseLog gives different text for the two descriptions;
   * equal parsed details, or any exception, give false.
   */
  protected boolean isAppropriateChange(final AlertLogEntry previousLog, final AlertLogEntry unprocessedLog) {
    boolean retVal = false;
    try {
      String description1 = previousLog.getLogDescription(conn);
      String description2 = unprocessedLog.getLogDescription(conn);
      String detail1 = AlertUtility.parseLog(description1);
      String detail2 = AlertUtility.parseLog(description2);
      retVal = !detail1.equals(detail2);
    }
    catch (Exception e) {
      e.printStackTrace();      
    }
    
    return retVal;
  }
}
