/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

/**
 * A path from a class to a related class; this stand-in follows at most one pointer.
 */
public class XDRelationPath
{
  String pointerLabel;

  XDRelationPath(String pointerLabel)
  {
    this.pointerLabel = pointerLabel;
  }

  public XDRelationPath getXDRelationPathOut(XDFormProperty pointer)
  {
    return new XDRelationPath(pointer.getLabel());
  }
}
