/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

/**
 * An object of the store, known by its object id; an unset pointer is an object whose id is null.
 */
public class XDObject
{
  XDBaseConnection conn;
  String id;

  XDObject(XDBaseConnection conn, String id)
  {
    this.conn = conn;
    this.id = id;
  }

  public String getObjectID()
  {
    return id;
  }

  public XDBaseConnection getConnection()
  {
    return conn;
  }

  /**
   * The most specific class of this object.
   */
  public XDClass getBottomXDClass() throws XDException
  {
    XDBaseConnection.Row row = (XDBaseConnection.Row) conn.rows.get(id);
    if (row == null)
    {
      throw new XDException("No object " + id);
    }
    return row.xdclass;
  }
}
