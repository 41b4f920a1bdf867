/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

import java.util.Date;

/**
 * A typed value; the store keeps a date as its milliseconds.
 */
public class XDValue
{
  private Date date;

  public XDValue(Date date)
  {
    this.date = date;
  }

  XDValue(String millis)
  {
    this(millis == null ? null : new Date(Long.parseLong(millis)));
  }

  public Date getDate()
  {
    return date;
  }

  public String toString()
  {
    return date == null ? null : String.valueOf(date.getTime());
  }
}
