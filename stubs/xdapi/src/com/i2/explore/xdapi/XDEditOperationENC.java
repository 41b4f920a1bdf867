/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

/**
 * Edit operations of an item or an item set; each one is a singleton.
 */
public class XDEditOperationENC
{
  public static final XDEditOperationENC INSERTORMODIFY = new XDEditOperationENC();
  public static final XDEditOperationENC MODIFY = new XDEditOperationENC();
  public static final XDEditOperationENC DELETE = new XDEditOperationENC();

  private XDEditOperationENC()
  {
  }
}
