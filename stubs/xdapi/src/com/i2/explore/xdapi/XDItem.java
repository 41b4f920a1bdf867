/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of an item set: a snapshot of an object's values, or a new object before its insert.
 * executeEdit commits it: DELETE deletes the object, a new row is inserted, and otherwise
 * (INSERTORMODIFY, MODIFY or no operation) the values set since the last commit are written.
 */
public class XDItem extends XDObject
{
  private XDItemSet itemSet;
  private Map values;
  private Map changes = new LinkedHashMap();
  private XDEditOperationENC operation;

  XDItem(XDItemSet itemSet, String id, Map values)
  {
    super(itemSet.form.conn, id);
    this.itemSet = itemSet;
    this.values = values;
  }

  public void setEditOperation(XDEditOperationENC operation)
  {
    this.operation = operation;
  }

  XDEditOperationENC getEditOperation()
  {
    return operation;
  }

  boolean isPending()
  {
    return operation != null || !changes.isEmpty();
  }

  /**
   * The value of a property, null when unset; for a pointer, the pointed object id.
   */
  public String getStringValue(XDFormProperty prop)
  {
    return (String) values.get(prop.getLabel());
  }

  public void setStringValue(XDFormProperty prop, String value)
  {
    values.put(prop.getLabel(), value);
    changes.put(prop.getLabel(), value);
  }

  public XDObject getPointerValue(XDFormProperty prop)
  {
    return new XDObject(conn, getStringValue(prop));
  }

  public void setPointerValue(XDFormProperty prop, XDObject obj)
  {
    setStringValue(prop, (obj == null) ? null : obj.getObjectID());
  }

  public XDValue getXDValue(XDFormProperty prop)
  {
    return new XDValue(getStringValue(prop));
  }

  public void setXDValue(XDFormProperty prop, XDValue value)
  {
    setStringValue(prop, value.toString());
  }

  public void executeEdit() throws XDException
  {
    if (operation == XDEditOperationENC.DELETE)
    {
      if (id != null)
      {
        conn.delete(id);
      }
    }
    else if (id == null)
    {
      id = conn.insert(itemSet.form.xdclass, changes);
      values.putAll(((XDBaseConnection.Row) conn.rows.get(id)).values);
    }
    else
    {
      conn.update(id, changes);
    }
    changes.clear();
    operation = null;
  }
}
