/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

/**
 * The session's locale settings.
 */
public class XDLocaleInfo
{
  public String getJavaDateFormat()
  {
    return "MMM d, yyyy h:mm:ss a";
  }
}
