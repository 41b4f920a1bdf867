/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A property of a class: its display type, the class a pointer points to (any object when
 * that is *) and whether it is part of the primary key.
 */
public class XDProperty implements XDLabel
{
  XDClass owner;
  private String label;
  private XDDataTypeENC displayType;
  private String pointedLabel;
  private boolean primaryKey;
  boolean serverFilled;

  XDProperty(XDClass owner, String label, XDDataTypeENC displayType, String pointedLabel,
    boolean primaryKey, boolean serverFilled)
  {
    this.owner = owner;
    this.label = label;
    this.displayType = displayType;
    this.pointedLabel = pointedLabel;
    this.primaryKey = primaryKey;
    this.serverFilled = serverFilled;
  }

  XDProperty(XDProperty prop)
  {
    this(prop.owner, prop.label, prop.displayType, prop.pointedLabel, prop.primaryKey, prop.serverFilled);
  }

  public String getLabel()
  {
    return label;
  }

  public XDDataTypeENC getDisplayType()
  {
    return displayType;
  }

  /**
   * The class that defines this property.
   */
  public XDClass getOwningXDClass()
  {
    return owner;
  }

  public boolean isPrimaryKey()
  {
    return primaryKey;
  }

  public boolean isPointer()
  {
    return pointedLabel != null;
  }

  /**
   * The class a pointer points to; null for a pointer to any object.
   */
  public XDClass getPointedAtXDClass()
  {
    return pointedLabel == null ? null : (XDClass) owner.conn.classes.get(pointedLabel);
  }

  public XDProperty[] getPointedPrimaryKeys()
  {
    Vector keys = new Vector();
    for (Enumeration props = getPointedAtXDClass().getAllXDProperties().elements(); props.hasMoreElements(); )
    {
      XDProperty prop = (XDProperty) props.nextElement();
      if (prop.isPrimaryKey())
      {
        keys.add(prop);
      }
    }
    return (XDProperty[]) keys.toArray(new XDProperty[keys.size()]);
  }

  public XDProperty getPointedPrimaryKeyByLabel(String keyLabel)
  {
    return getPointedAtXDClass().getXDPropertyByLabel(keyLabel);
  }
}
