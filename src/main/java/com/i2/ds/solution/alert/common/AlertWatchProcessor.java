package com.i2.ds.solution.alert.common;

import com.i2.ds.solution.alert.object.AlertLogEntry;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Alert watch object processor
 */
public class AlertWatchProcessor extends AlertProcessor
{
  /**
   * Internal storage for the set of class labels to be used for alert watches.
   */
  protected Vector classLabels;

  /**
   * Internal storage for the CustomFunctionController instance.
   */
  protected CustomFunctionController cfController = null;

  /**
   * Constructor.
   * @param conn XDConnection
   */
  public AlertWatchProcessor(XDConnection conn)
  {
    // Leaves classLabels null. It must be set before processing, since forceModify enumerates it.
    super(conn);
  }

  /**
   * Constructor.
   * @param dblabel String
   * @param appserverurl String
   * @param login String
   * @param password String
   * @param logfilename String
   * @param classlabels Vector
   */
  public AlertWatchProcessor(String dblabel, String appserverurl, String login, String password, String logfilename, Vector classlabels)
  {
    super(dblabel, appserverurl, login, password, logfilename);
    this.classLabels = classlabels;
  }

  /**
   * Constructor.
   * @param dblabel String
   * @param appserverurl String
   * @param login String
   * @param password String
   * @param logfilename String
   * @param j2eeserver String
   * @param classlabels Vector
   */
  public AlertWatchProcessor(String dblabel, String appserverurl, String login, String password, String logfilename, String j2eeserver, Vector classlabels)
  {
    super(dblabel, appserverurl, login, password, logfilename, j2eeserver);
    this.classLabels = classlabels;
  }

  /**
   * Returns the name of this processor.
   * Used internally when logging messages.
   * @return String
   */
  protected String getProcessorName()
  {
    return "AlertWatchProcessor";
  }

  /**
   * Updates the schema for the supplied class labels.
   */
  protected void _process()
  {
    logMessage("_process()");
    // Objects are edited only after custom functions are disabled. If disabling fails, nothing is
    // edited and nothing is re-enabled. Exceptions are printed, not rethrown.
    cfController = new CustomFunctionController(conn,classLabels,this);
    try
    {
      boolean successful = cfController.disable();
      if (successful)
      {
        logMessage(AlertUtility.BUNDLE.getString("log.custom_functions_successfully_disabled"));
        forceModify();
        successful = cfController.enable();
        if (successful)
        {
          logMessage(AlertUtility.BUNDLE.getString("log.custom_functions_successfully_enabled"));
        }
        else
        {
          logMessage(AlertUtility.BUNDLE.getString("log.custom_functions_unsuccessfully_enabled"));
        }
      }
      else
      {
        logMessage(AlertUtility.BUNDLE.getString("log.custom_functions_unsuccessfully_disabled"));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * (Internal) Forces an editable save of all objects of the supplied Explore class types.
   */
  protected void forceModify()
  {
    // Each class has its own try, so a bad label or failing item stops only that class. The count
    // is logged only when the class finishes.
    Enumeration labelEnum = classLabels.elements();
    while (labelEnum.hasMoreElements())
    {
      String classLabel = (String)labelEnum.nextElement();
      logMessage(getLocalizedString("log.editing_class") + ": " + classLabel);
      try
      {
        int count = 0;
        XDClass xdClass = conn.getXDClassByLabel(classLabel);
        XDForm xdForm = xdClass.getDefaultXDForm();
        XDItemSet xdItems = xdForm.getXDItemSet();
        xdItems.executeQuery();
        Enumeration enumeration = xdItems.allItems();
        while (enumeration.hasMoreElements())
        {
          XDItem xdItem = (XDItem) enumeration.nextElement();
          // Each item is saved as a modify with no value changed.
          xdItem.setEditOperation(XDEditOperationENC.MODIFY);
          xdItem.executeEdit();
          count++;
          // periodically clean up log entries while editing
          if (count%50 == 0) {
            AlertLogEntry.removeInvalidAlertLogEntries(conn);
          }
        }
        AlertLogEntry.removeInvalidAlertLogEntries(conn);
        // The count is joined to the message without a space, so the localized text must supply
        // its own.
        logMessage(count + getLocalizedString("log.items_have_been_edited"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public static final void main(String[] args)
  {
    int length = args.length;
    // Needs six fixed arguments plus at least one class label. Every argument from index 6 on is a
    // label.
    if ((args==null) || (length < 7))
    {
      System.err.println("Usage: com.i2.ds.solution.alert.common.AlertWatchProcessor <dblabel> <appserverurl> <username> <password> <logfilename> <j2eeserver> <classlabel1> <classlabel2> <classlabel3> ...");
      return;
    }
    Vector classLabels = new Vector();
    for (int i = 6; i<length; i++)
    {
      classLabels.add(args[i]);
    }
    AlertWatchProcessor processor = new AlertWatchProcessor(args[0], args[1], args[2], args[3], args[4], args[5], classLabels);
    processor.process();
  }
}
