package com.i2.ds.solution.alert.common;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Switches off the custom functions (the Edit items) of a set of Explore classes while their
 * items are re-saved, and switches them back on as they were.
 */
public class CustomFunctionController implements AlertStrings
{
  /**
   * The five flag labels keep a fixed order because each saved flags array is matched to them by
   * position.
   */
  private static final String LABEL_CLASS = AlertUtility.BUNDLE.getString(LABEL_CLASS_EDIT);
  private static final String LABEL_PROP_EXPLORECLASS = AlertUtility.BUNDLE.getString(LABEL_PROP_EDIT_EXPLORECLASS);
  /**
   * The order is Before Modify, Before DB Modify, After DB Modify, Before DB Commit, After DB
   * Commit. The Edit flags in AlertWatchProcessorTest follow the same order.
   */
  private static final String[] LABEL_PROP_ENABLEFLAGS = {
    AlertUtility.BUNDLE.getString(LABEL_PROP_EDIT_BEFOREMODIFY),
    AlertUtility.BUNDLE.getString(LABEL_PROP_EDIT_BEFOREDBMODIFY),
    AlertUtility.BUNDLE.getString(LABEL_PROP_EDIT_AFTERDBMODIFY),
    AlertUtility.BUNDLE.getString(LABEL_PROP_EDIT_BEFOREDBCOMMITENABLE),
    AlertUtility.BUNDLE.getString(LABEL_PROP_EDIT_AFTERDBCOMMITENABLE)};

  protected XDConnection conn;
  protected Vector classLabels;
  protected AlertWatchProcessor processor;

  /**
   * The Edit items that disable() switched off, with their flags as they were.
   */
  protected XDForm editForm = null;
  /**
   * editItems and savedFlags run in parallel: the flags at index i belong to the item at index i.
   * Neither list is ever cleared, so enable() puts back the same values each time it runs.
   */
  protected Vector editItems = new Vector();
  protected Vector savedFlags = new Vector();

  /**
   * Constructor.
   * @param conn XDConnection
   * @param classLabels Vector the labels of the Explore classes
   * @param processor AlertWatchProcessor used for logging
   */
  public CustomFunctionController(XDConnection conn, Vector classLabels, AlertWatchProcessor processor)
  {
    this.conn = conn;
    this.classLabels = classLabels;
    this.processor = processor;
  }

  /**
   * Turns every enable flag of the classes' Edit items to false, remembering what it was.
   * @return boolean true if successful
   */
  public boolean disable()
  {
    processor.logMessage(AlertUtility.BUNDLE.getString(LOG_DISABLINGCUSTOMFUNCTIONS));
    try
    {
      // enable() also uses editForm, through setFlags(), so enable() only works after disable()
      // has run on this instance.
      editForm = conn.getXDClassByLabel(LABEL_CLASS).getDefaultXDForm();
      StringBuffer queryString = new StringBuffer();
      Enumeration labelEnum = classLabels.elements();
      while (labelEnum.hasMoreElements())
      {
        // The labels are joined with "|" into one query value. For example, ["Contract Header",
        // "Design"] gives "Contract Header|Design". Edit items of classes not in the list are left
        // as they are.
        queryString.append(queryString.length() > 0 ? "|" : "").append(labelEnum.nextElement());
      }
      editForm.getXDFormPropertyByLabel(LABEL_PROP_EXPLORECLASS).setStringValue(queryString.toString());
      XDItemSet xdItems = editForm.getXDItemSet();
      xdItems.executeQuery();
      Enumeration enumeration = xdItems.allItems();
      while (enumeration.hasMoreElements())
      {
        XDItem xdItem = (XDItem) enumeration.nextElement();
        // All five flags are read before setFlags() overwrites them. Otherwise the values to
        // restore would already be lost.
        String[] flags = new String[LABEL_PROP_ENABLEFLAGS.length];
        for (int i = 0; i < flags.length; i++)
        {
          flags[i] = xdItem.getStringValue(editForm.getXDFormPropertyByLabel(LABEL_PROP_ENABLEFLAGS[i]));
        }
        // Each item is saved with every flag off at once, so the store is changed item by item and
        // not at the end.
        setFlags(xdItem, null);
        // An item is recorded only after its save succeeds. If a later item fails, the ones before
        // it are still listed, so enable() can restore them.
        editItems.add(xdItem);
        savedFlags.add(flags);
      }
      processor.logMessage(AlertUtility.BUNDLE.getString(LOG_FINISHED));
      return true;
    }
    catch (Exception e)
    {
      processor.logMessage(e);
      return false;
    }
  }

  /**
   * Puts back the enable flags that disable() turned off.
   * @return boolean true if successful
   */
  public boolean enable()
  {
    processor.logMessage(AlertUtility.BUNDLE.getString(LOG_ENABLINGCUSTOMFUNCTIONS));
    try
    {
      // If disable() found no items, or was never called, this loop does nothing and true is
      // returned.
      for (int i = 0; i < editItems.size(); i++)
      {
        setFlags((XDItem) editItems.get(i), (String[]) savedFlags.get(i));
      }
      processor.logMessage(AlertUtility.BUNDLE.getString(LOG_FINISHED));
      return true;
    }
    catch (Exception e)
    {
      processor.logMessage(e);
      return false;
    }
  }

  /**
   * (Internal) Saves an Edit item with the given enable flags, or all of them false if null.
   */
  private void setFlags(XDItem xdItem, String[] flags) throws XDException
  {
    for (int i = 0; i < LABEL_PROP_ENABLEFLAGS.length; i++)
    {
      String flag = (flags == null) ? AlertUtility.FALSE : flags[i];
      xdItem.setStringValue(editForm.getXDFormPropertyByLabel(LABEL_PROP_ENABLEFLAGS[i]), flag);
    }
    // Each call sends its own MODIFY edit for one item.
    xdItem.setEditOperation(XDEditOperationENC.MODIFY);
    xdItem.executeEdit();
  }
}
