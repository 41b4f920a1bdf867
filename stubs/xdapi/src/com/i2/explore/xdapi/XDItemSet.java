/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The rows of a form.  executeQuery loads every matching object, in insertion order, as one
 * page; getNextPage then loads nothing.
 */
public class XDItemSet
{
  XDForm form;
  private Vector items = new Vector();
  private Vector removedItems = new Vector();
  private XDEditOperationENC operation;

  XDItemSet(XDForm form)
  {
    this.form = form;
  }

  /**
   * Loads the objects that the form's criteria match, and returns their count.
   */
  public int executeQuery() throws XDException
  {
    items.clear();
    removedItems.clear();
    for (Iterator it = form.conn.rows.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) it.next();
      XDBaseConnection.Row row = (XDBaseConnection.Row) entry.getValue();
      if (form.matches((String) entry.getKey(), row))
      {
        items.add(new XDItem(this, (String) entry.getKey(), new LinkedHashMap(row.values)));
      }
    }
    return items.size();
  }

  public void getNextPage()
  {
    items.clear();
  }

  public int getNumberOfRows()
  {
    return items.size();
  }

  public XDItem getXDItem(int row)
  {
    return (XDItem) items.get(row);
  }

  public Enumeration allItems()
  {
    return new Vector(items).elements();
  }

  /**
   * Adds a new row, inserted by its executeEdit or the set's, and returns its index.
   */
  public int insertRowAtEnd()
  {
    items.add(new XDItem(this, null, new LinkedHashMap()));
    return items.size() - 1;
  }

  /**
   * Takes the rows marked DELETE out of the set; the set's executeEdit still deletes them.
   */
  public void removeDeletedRows()
  {
    for (Enumeration e = new Vector(items).elements(); e.hasMoreElements(); )
    {
      XDItem item = (XDItem) e.nextElement();
      if (item.getEditOperation() == XDEditOperationENC.DELETE)
      {
        items.remove(item);
        removedItems.add(item);
      }
    }
  }

  public void removeAllRows()
  {
    items.clear();
  }

  /**
   * An operation for every loaded row, applied by executeEdit.
   */
  public void setEditOperation(XDEditOperationENC operation)
  {
    this.operation = operation;
  }

  public void executeEdit() throws XDException
  {
    Vector edits = new Vector(removedItems);
    edits.addAll(items);
    for (Enumeration e = edits.elements(); e.hasMoreElements(); )
    {
      XDItem item = (XDItem) e.nextElement();
      if (operation != null)
      {
        item.setEditOperation(operation);
      }
      if (item.isPending())
      {
        item.executeEdit();
      }
    }
    removedItems.clear();
    operation = null;
  }
}
