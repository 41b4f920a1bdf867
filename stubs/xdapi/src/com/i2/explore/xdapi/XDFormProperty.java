/*
 * Stand-in for i2 Explore's XD API (the data server's client library), written for this
 * repository so that the alert solution builds and runs without the product.  Not i2 code.
 */
package com.i2.explore.xdapi;

import java.util.regex.Pattern;

/**
 * A property on a form.  A criterion set on it is read when the form's item set runs its query:
 * setStringValue matches exactly, with * as a wildcard and a|b as alternatives, and
 * setLiteralStringValue and setPointerValue match exactly; on a pointer the value compared is
 * the pointed object id.  A property got through getPointedPrimaryKeyByLabel matches on the
 * pointed object's value.
 */
public class XDFormProperty extends XDProperty
{
  private XDForm form;
  private String via;
  private String criterion;
  private boolean wildcards;

  XDFormProperty(XDForm form, XDProperty prop, String via)
  {
    super(prop);
    this.form = form;
    this.via = via;
  }

  public void setStringValue(String value)
  {
    criterion = value;
    wildcards = true;
  }

  public void setLiteralStringValue(String value)
  {
    criterion = value;
    wildcards = false;
  }

  public void setPointerValue(XDObject obj)
  {
    setLiteralStringValue(obj.getObjectID());
  }

  public boolean isPrimaryKeyInOwningXDClass()
  {
    return isPrimaryKey();
  }

  public XDProperty getPointedPrimaryKeyByLabel(String keyLabel)
  {
    XDFormProperty key = new XDFormProperty(form, super.getPointedPrimaryKeyByLabel(keyLabel), getLabel());
    form.pointedKeys.add(key);
    return key;
  }

  boolean matches(XDBaseConnection.Row row)
  {
    if (criterion == null)
    {
      return true;
    }
    if (via != null)
    {
      row = (XDBaseConnection.Row) form.conn.rows.get(row.values.get(via));
    }
    String value = (row == null) ? null : (String) row.values.get(getLabel());
    if (value == null || !wildcards)
    {
      return criterion.equals(value);
    }
    String[] alternatives = criterion.split("\\|", -1);
    for (int i = 0; i < alternatives.length; i++)
    {
      String[] parts = alternatives[i].split("\\*", -1);
      StringBuffer regex = new StringBuffer();
      for (int j = 0; j < parts.length; j++)
      {
        regex.append(j > 0 ? ".*" : "").append(Pattern.quote(parts[j]));
      }
      if (Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches())
      {
        return true;
      }
    }
    return false;
  }
}
