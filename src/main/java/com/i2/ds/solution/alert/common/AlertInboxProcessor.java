/*
 * Delivers unprocessed alert data entries to subscribers' inboxes, with optional e-mail. _process
 * reads every data entry and skips any whose detail already parses as processed. It saves the
 * detail in processed form, then walks the subscribers of the entry's alert type. It creates an
 * inbox entry for each subscriber that is not limited to particular objects or that watches the
 * entry's object id. If delivery throws, the original detail is written back so a later run tries
 * the entry again. E-mail goes through one shared EmailSender, and only when a configuration file
 * was given and loaded.
 */
package com.i2.ds.solution.alert.common;

import com.i2.ds.solution.alert.object.AlertDataEntry;
import com.i2.ds.solution.alert.object.AlertInboxEntry;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.AlertUser;
import com.i2.ds.solution.alert.object.ExploreAlertType;
import com.i2.ds.solution.alert.object.ExploreItem;
import com.i2.explore.xdapi.XDConnection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Used to process the alert data entries into the inbox and send e-mail notifications.
 * This process should run after the AlertLogProcessor processor.
 */

public class AlertInboxProcessor extends AlertProcessor {
  
  /**
   * Created only by the two string constructors, and only when a configuration file name is given;
   * every use is guarded by sendEmail.
   */
  private EmailSender emailSender;
  /**
   * Stays false under the connection-only constructor, so that variant never sends e-mail.
   */
  private boolean sendEmail = false;

  public AlertInboxProcessor (final XDConnection conn) {
    super(conn);
  }
  
  public AlertInboxProcessor(final String dblabel, final String appserverurl, final String login,
          final String password, final String logfilename, final String emailcfgfilename) {
    super(dblabel, appserverurl, login, password, logfilename);
    // A null file name turns e-mail off; a failure while loading the file below also resets this
    // to false, and processing goes on without notifications.
    sendEmail = emailcfgfilename != null;
    if (sendEmail) {
      try {
        logMessage(getLocalizedString("log.email_alerts_configuration_file") + " " + emailcfgfilename);
        emailSender = new EmailSender(emailcfgfilename);
      }
      catch (Exception e) {
        e.printStackTrace();
        logMessage(e.getMessage());
        sendEmail = false;
      }   
    }
  }
  
  public AlertInboxProcessor (final String dblabel, final String appserverurl, final String login,
          final String password, final String logfilename, final String j2eeserver, final String emailcfgfilename) {
    super(dblabel, appserverurl, login, password, logfilename, j2eeserver);
    sendEmail = emailcfgfilename != null;
    if (sendEmail) {
      try {
        logMessage(getLocalizedString("log.email_alerts_configuration_file") + " " + emailcfgfilename);
        emailSender = new EmailSender(emailcfgfilename);
      }
      catch (Exception e) {
        e.printStackTrace();
        logMessage(e.getMessage());
        sendEmail = false;
      }      
    }
  }

  @Override
  protected String getProcessorName() {
    return "AlertInboxProcessor";
  }
  
  /**
   * Takes the text after the "OBJECT ID: " marker, cuts it at HEADER_DIVIDER, then cuts it at the
   * first dot. For example, "OBJECT ID: 42.7" followed by the divider gives "42". Without the
   * marker the result is empty; without a divider the whole remainder is returned and no dot is
   * trimmed.
   */
  protected String getObjectId(final String detail) {
    String value = "";
    int idx = detail.indexOf("OBJECT ID: ");
    if (idx > -1) {
      value = detail.substring(idx + "OBJECT ID: ".length(), detail.length());
      idx = value.indexOf(AlertUtility.HEADER_DIVIDER);
      if (idx > -1) {
        value = value.substring(0, idx);
        idx = value.indexOf(".");
        if (idx > -1) {
          value = value.substring(0, idx);
        }
      }
    }
    
    return value;
  }

  /**
   * The processed mark is saved before delivery and replaced by the unprocessed text if anything
   * throws; inbox entries created before the failure stay in place.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void _process() {
    logMessage("_process()");
    
    try {
      Vector entries = AlertDataEntry.getAlertDataEntries(conn);
      Enumeration enumeration = entries.elements();
      while (enumeration.hasMoreElements()) {
        AlertDataEntry entry = (AlertDataEntry) enumeration.nextElement();
        String detail = entry.getDetail(conn);
        boolean isProcessed = AlertUtility.parseProcessStatus(detail);
        if (!isProcessed) {
          String objectId = getObjectId(detail);
          String unprocessedDetail = detail;
          detail = AlertUtility.toProcessedDetailString(detail);
          entry.setDetail(conn, detail);
          try {
            AlertType alertType = entry.getAlertType(conn);
            Vector subscribers = alertType.getSubscribers(conn);
            Enumeration subscriberEnum = subscribers.elements();
            while (subscriberEnum.hasMoreElements()) {
              AlertUser subscriber = (AlertUser) subscriberEnum.nextElement();
              // The cast requires an ExploreAlertType; any other type throws into the inner catch,
              // which leaves the entry unprocessed.
              Vector objs = ((ExploreAlertType)alertType).getAssociatedExploreItemsForSubscriber(conn, subscriber);
              // An empty item list means the subscriber is not limited to particular objects, so
              // the entry is delivered whatever its object id.
              if (objs.size() == 0) {
                logMessage(getLocalizedString("log.populating_inbox") + " " + detail);
                AlertInboxEntry.createAlertInboxEntry(conn, subscriber, entry);
                sendEmail(conn, subscriber, entry);
              }
              else {
                Enumeration itemEnum = objs.elements();
                while (itemEnum.hasMoreElements()) {
                  ExploreItem expItem = (ExploreItem) itemEnum.nextElement();
                  // Each matching item creates its own inbox entry and e-mail, so an id listed
                  // twice is delivered twice.
                  if (expItem.getId().equals(objectId)) {
                    logMessage(getLocalizedString("log.populating_inbox") + " " + detail);
                    AlertInboxEntry.createAlertInboxEntry(conn, subscriber, entry);
                    sendEmail(conn, subscriber, entry);
                  }
                }
              }
            }
          }
          catch (Exception e) {
            // not delivered: the entry is left unprocessed for the next run
            e.printStackTrace();
            logMessage(e);
            entry.setDetail(conn, unprocessedDetail);
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      logMessage(e);
    }
  }
  
  /**
   * Sends only when e-mail is enabled and the subscriber has an address; a missing address is only
   * logged. Only AlertException is caught here, so other exceptions reach _process, which restores
   * the entry's unprocessed detail.
   */
  protected void sendEmail(final XDConnection conn, final AlertUser subscriber, final AlertDataEntry entry) {
    if (sendEmail) {
      try {
        String emailAddr = subscriber.getEmailAddress(conn);
        if (emailAddr != null) {
          logMessage(getLocalizedString("log.sending_email_to") + " "
                  + emailAddr + "...");
          emailSender.sendEmail(conn, subscriber, entry);
          logMessage(getLocalizedString("log.email_sent"));
        }
        else {
          String subscriberName = subscriber.getUserName(conn);
          logMessage(subscriberName + ' ' + getLocalizedString("log.has_no_email_address"));
        }
      }
      catch (AlertException e) {
        e.printStackTrace();
        logMessage(e.getMessage());
      }
    }
  }
  
}
