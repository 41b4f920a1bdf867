/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

/**
 * Display types of properties; each one is a singleton.
 */
public class XDDataTypeENC
{
  public static final XDDataTypeENC STRING = new XDDataTypeENC("STRING");
  public static final XDDataTypeENC INTEGER = new XDDataTypeENC("INTEGER");
  public static final XDDataTypeENC FLOAT = new XDDataTypeENC("FLOAT");
  public static final XDDataTypeENC DATE = new XDDataTypeENC("DATE");
  public static final XDDataTypeENC TIMESTAMP = new XDDataTypeENC("TIMESTAMP");
  public static final XDDataTypeENC BOOLEAN = new XDDataTypeENC("BOOLEAN");

  private static final XDDataTypeENC[] ALL = {STRING, INTEGER, FLOAT, DATE, TIMESTAMP, BOOLEAN};

  private String name;

  private XDDataTypeENC(String name)
  {
    this.name = name;
  }

  /**
   * The display type written under this name in a schema file.
   */
  static XDDataTypeENC forName(String name) throws XDException
  {
    for (int i = 0; i < ALL.length; i++)
    {
      if (ALL[i].name.equals(name))
      {
        return ALL[i];
      }
    }
    throw new XDException("Unknown display type " + name);
  }

  public String toString()
  {
    return name;
  }
}
