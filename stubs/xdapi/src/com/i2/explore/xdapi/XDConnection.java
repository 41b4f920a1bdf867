/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

/**
 * A user's connection, as XDManager opens it.
 */
public class XDConnection extends XDBaseConnection
{
  XDConnection(XDConfigEntry entry, String login) throws XDException
  {
    super(entry, login);
  }
}
