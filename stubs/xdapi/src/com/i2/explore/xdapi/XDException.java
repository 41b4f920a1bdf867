/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

/**
 * The one checked exception of the XD API stand-in.
 */
public class XDException extends Exception
{
  public XDException(String message)
  {
    super(message);
  }
}
