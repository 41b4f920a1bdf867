/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A class of the schema, with an optional superclass; a query on a class includes the rows of
 * its subclasses.
 */
public class XDClass extends XDObject implements XDLabel
{
  /** The name under which getXDForm gives the default form. */
  static final String FORM_DEFAULT = "Default";

  private String label;
  private String superLabel;
  Vector properties = new Vector();

  XDClass(XDBaseConnection conn, String label, String superLabel)
  {
    super(conn, null);
    this.label = label;
    this.superLabel = superLabel;
  }

  public String getLabel()
  {
    return label;
  }

  /**
   * The properties of the superclasses, then the class's own.
   */
  Vector getAllXDProperties()
  {
    Vector retVal = new Vector();
    if (superLabel != null)
    {
      retVal.addAll(((XDClass) conn.classes.get(superLabel)).getAllXDProperties());
    }
    retVal.addAll(properties);
    return retVal;
  }

  public XDProperty getXDPropertyByLabel(String propertyLabel)
  {
    for (Enumeration props = getAllXDProperties().elements(); props.hasMoreElements(); )
    {
      XDProperty prop = (XDProperty) props.nextElement();
      if (prop.getLabel().equals(propertyLabel))
      {
        return prop;
      }
    }
    return null;
  }

  public boolean isSubclassOf(XDClass xdclass)
  {
    for (XDClass c = this; c != null; c = (XDClass) conn.classes.get(c.superLabel))
    {
      if (c.label.equals(xdclass.label))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * A fresh form with every property of the class.
   */
  public XDForm getDefaultXDForm()
  {
    return new XDForm(this, false);
  }

  /**
   * A fresh form with every property of the class and the server-filled Create User.
   */
  public XDForm getDetailXDForm()
  {
    return new XDForm(this, true);
  }

  public XDForm getXDForm(String name) throws XDException
  {
    if (FORM_DEFAULT.equals(name))
    {
      return getDefaultXDForm();
    }
    throw new XDException("No form " + name + " in " + label);
  }

  public XDRelationPath getInitialXDRelationPath()
  {
    return new XDRelationPath(null);
  }
}
