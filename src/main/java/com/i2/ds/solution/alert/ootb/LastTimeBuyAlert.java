/*
 * Defines the singleton Last Time Buy alert on Item Specification, which fires when Last Time Buy
 * equals AlertUtility.TRUE. Static helpers handle its inbox entries. isLastTimeBuyAlert compares
 * an entry's alert type label with this alert's name. getAlertTriggeringItemSpec parses the object
 * ID out of the entry's data detail text and queries Item Specification for that item. main runs
 * the lookup on the last entry of the SRM Alert Inbox Entry class.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.object.AlertDataEntry;
import com.i2.ds.solution.alert.object.AlertInboxEntry;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.OperatorType;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;

import java.io.File;
import java.util.Enumeration;

public class LastTimeBuyAlert extends OOTBSimpleAlert implements LCMAlert
{
  public static final LastTimeBuyAlert INSTANCE = new LastTimeBuyAlert();
  public static final String SOURCE_PROPERTY_LABEL = "Last Time Buy";

  
  public static boolean isLastTimeBuyAlert(XDBaseConnection conn, XDItem alertInboxEntry) throws AlertException
  {
    AlertInboxEntry inboxEntry = AlertInboxEntry.toAlertInboxEntry(alertInboxEntry);
    AlertType alertType = inboxEntry.getAlertType(conn);
    String label = alertType.getLabel(conn);

    // Matches the same dictionary constant that getAlertName returns, so this check follows any
    // rename of the alert.
    boolean retVal = (label.equals(AlertDictionary.ALERT_LCM_LAST_TIME_BUY));
    return retVal;
  }

  public static XDItem getAlertTriggeringItemSpec(XDBaseConnection conn, XDItem alertInboxEntry) throws AlertException
  {
    XDItem retVal = null;
    AlertInboxEntry inboxEntry = AlertInboxEntry.toAlertInboxEntry(alertInboxEntry);
    AlertDataEntry dataEntry = inboxEntry.getAlertDataEntry(conn);
    String detail = dataEntry.getDetail(conn);

    // the alert detail text carries the object ID of the triggering item;
    // extract it and look the item up with a query
    int idx = detail.indexOf("OBJECT ID: ");
    // If the marker is absent the method returns null without running a query.
    if (idx > -1)
    {
      // Takes everything after the marker. The divider and decimal part are trimmed only when
      // HEADER_DIVIDER follows: "OBJECT ID: 1234.0", then the divider and more text, gives 1234.
      // Text with no divider is used whole.
      String objectId = detail.substring(idx + "OBJECT ID: ".length(), detail.length());
      idx = objectId.indexOf(AlertUtility.HEADER_DIVIDER);
      if (idx > -1)
      {
        objectId = objectId.substring(0, idx);
        idx = objectId.indexOf(".");
        if(idx > -1)
        {
          objectId = objectId.substring(0, idx);
        }
      }
        
      try
      {
        XDClass xdclass = conn.getXDClassByLabel(ASSOCIATED_CLASS_LABEL);
        XDForm xdform = xdclass.getDefaultXDForm();
        XDItemSet xditems = xdform.getXDItemSet();
        // The object ID filter is set on the form before the query runs, and the first result is
        // returned.
        xdform.setObjectIDProperty(objectId);
        xditems.executeQuery();
        retVal=xditems.getXDItem(0);
      }
      catch(Exception e)
      {
        // Any exception from the class lookup, the query or the item fetch is rethrown wrapped in
        // AlertException.
        throw new AlertException(e);
      }
    }
    return retVal;
  }

  private LastTimeBuyAlert()
  {
  }

  protected boolean isTemplate()
  {
    return false;
  }
  
  protected boolean timerRequired()
  {
    return false;
  }

  protected String getAlertName()
  {
    return AlertDictionary.ALERT_LCM_LAST_TIME_BUY;
  }

  protected String getAlertDescription()
  {
    return AlertDictionary.DESCRIPTION_LCM_LAST_TIME_BUY;
  }

  protected String getAssociatedClassLabel()
  {
    return ASSOCIATED_CLASS_LABEL;
  }
  
  protected String getSourcePropertyLabel()
  {
    return SOURCE_PROPERTY_LABEL;
  }
  
  protected String getAttributeValue()
  {
    // The alert's condition is Last Time Buy compared with OPERATOR_EQ against this value.
    return AlertUtility.TRUE;
  }

  protected OperatorType getCompareOperatorType()
  {
    return OperatorType.OPERATOR_EQ;
  }
  
  public static void main(String []args)
  {
    try
    {
      String CFG_FILE = "D:/srm/alert/srm_5_2/code/config/xdapi.cfg";
      File cfgfile = new File(CFG_FILE);
      XDConfigEntry [] cfgs = XDManager.readConfig(cfgfile);
      XDConnection conn = XDManager.createXDConnection(cfgs[0],
                                                         "<username>","<password>");
      
      XDClass xdclass = conn.getXDClassByLabel("SRM Alert Inbox Entry");
      XDForm xdform =  xdclass.getDefaultXDForm();
      XDItemSet xditems = xdform.getXDItemSet();
      xditems.executeQuery();
      Enumeration enumeration = xditems.allItems();
      XDItem theItem=null;
      // Leaves theItem as the last enumerated entry; if there are no entries it stays null.
      while (enumeration.hasMoreElements())
      {
        theItem = (XDItem)enumeration.nextElement();
      }
      getAlertTriggeringItemSpec(conn, theItem);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
}
