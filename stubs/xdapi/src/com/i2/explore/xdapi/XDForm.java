/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A form on a class: its properties carry the query criteria, which combine with AND, and
 * related forms restrict the object a pointer points to.  A form is its own helper form.
 */
public class XDForm extends XDObject
{
  XDClass xdclass;
  private Vector properties = new Vector();
  Vector pointedKeys = new Vector();
  private Vector relatedPointers = new Vector();
  private Vector relatedForms = new Vector();
  private String objectId;
  private XDItemSet itemSet;

  XDForm(XDClass xdclass, boolean detail)
  {
    super(xdclass.conn, null);
    this.xdclass = xdclass;
    for (Enumeration props = xdclass.getAllXDProperties().elements(); props.hasMoreElements(); )
    {
      properties.add(new XDFormProperty(this, (XDProperty) props.nextElement(), null));
    }
    if (detail)
    {
      properties.add(new XDFormProperty(this, new XDProperty(xdclass, XDBaseConnection.LABEL_CREATE_USER,
        XDDataTypeENC.INTEGER, "User", false, false), null));
    }
  }

  public XDItemSet getXDItemSet()
  {
    if (itemSet == null)
    {
      itemSet = new XDItemSet(this);
    }
    return itemSet;
  }

  public void setObjectIDProperty(String id)
  {
    objectId = id;
  }

  /**
   * The property with the given label, or null if the form has none.
   */
  public XDFormProperty getXDFormPropertyByLabel(String label)
  {
    for (Enumeration props = properties.elements(); props.hasMoreElements(); )
    {
      XDFormProperty prop = (XDFormProperty) props.nextElement();
      if (prop.getLabel().equals(label))
      {
        return prop;
      }
    }
    return null;
  }

  public XDFormProperty[] getXDFormProperties()
  {
    return (XDFormProperty[]) properties.toArray(new XDFormProperty[properties.size()]);
  }

  public XDForm getHelperXDForm()
  {
    return this;
  }

  /**
   * Relates a form on the class that the path's pointer points to; the rows of this form must
   * point to an object that the related form's criteria match.
   */
  public XDForm insertRelatedXDFormAt(int index, XDForm relatedForm, XDRelationPath path)
  {
    relatedPointers.add(index, path.pointerLabel);
    relatedForms.add(index, relatedForm);
    return relatedForm;
  }

  boolean matches(String id, XDBaseConnection.Row row)
  {
    if (!row.xdclass.isSubclassOf(xdclass) || (objectId != null && !objectId.equals(id)))
    {
      return false;
    }
    Vector criteria = new Vector(properties);
    criteria.addAll(pointedKeys);
    for (Enumeration props = criteria.elements(); props.hasMoreElements(); )
    {
      if (!((XDFormProperty) props.nextElement()).matches(row))
      {
        return false;
      }
    }
    for (int i = 0; i < relatedForms.size(); i++)
    {
      String pointedId = (String) row.values.get(relatedPointers.get(i));
      XDBaseConnection.Row pointed = (XDBaseConnection.Row) conn.rows.get(pointedId);
      if (pointed == null || !((XDForm) relatedForms.get(i)).matches(pointedId, pointed))
      {
        return false;
      }
    }
    return true;
  }
}
