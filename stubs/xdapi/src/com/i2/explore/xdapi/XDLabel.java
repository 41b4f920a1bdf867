/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

/**
 * Something of the schema that has a label: a class or a property.
 */
public interface XDLabel
{
  public String getLabel();
}
