/*
 * Stores and reads rows of the class labelled "SRM Alert Attribute Value Format", each pairing an
 * attribute type with a format hint string, and checks user-entered values for one attribute type.
 * An instance is bound to a single AttributeType: getFormatStrings returns the hints stored for
 * that type, and verify writes a checked value into an AttributeValue. The static methods create
 * one row or delete all rows and need no instance. Failures inside the storage calls reach callers
 * wrapped in AlertException.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertStrings;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Enumeration;
import java.util.Vector;

public class AttributeValueFormat
  implements AlertStrings
{
  /**
   * Hint shown for numeric values; it matches verify, where Double.parseDouble accepts "12.5" but
   * rejects "$12".
   */
  public static final String FORMAT_CURRENCY =
    "For currency, do not include any non-numeric symbols.";
  public static final String FORMAT_DATE1 = "Use DD-MMM-YYYY.";
  public static final String FORMAT_DATE2 = "Type \"sysDate\" to indicate the date of the alert evaluation.";
  private static final String LABEL_CLASS = "SRM Alert Attribute Value Format";
  private static final String LABEL_PROP_ATTRTYPE = "Attribute Type";
  private static final String LABEL_PROP_FORMATSTRING = "Format";
  /**
   * Type this instance filters and verifies against; set once in the constructor.
   */
  private AttributeType attributeType;

  public AttributeValueFormat(AttributeType attributeType)
  {
    this.attributeType = attributeType;
  }

  public Vector getFormatStrings(XDBaseConnection conn)
    throws AlertException
  {
    Vector retVal = new Vector();

    if (conn != null) {
      try {
        XDClass xdclass = conn.getXDClassByLabel(
          "SRM Alert Attribute Value Format");
        XDForm xdform = xdclass.getDefaultXDForm();
        XDItemSet xditems = xdform.getXDItemSet();
        xditems.executeQuery();

        // Every row of the class is fetched and filtered here: each row's "Attribute Type" text is
        // turned back into an AttributeType and compared with this instance's type, so the result
        // keeps storage order and is empty when no row matches.
        for (Enumeration enumeration = xditems.allItems();
           enumeration.hasMoreElements(); ) {
          XDItem xditem = (XDItem)enumeration.nextElement();
          XDFormProperty attrtypeprop = xdform.getXDFormPropertyByLabel("Attribute Type");
          XDFormProperty formatprop = xdform.getXDFormPropertyByLabel("Format");
          AttributeType attrType = AttributeType.getAttributeType(
            xditem.getStringValue(attrtypeprop));

          if (attrType.equals(attributeType)) {
            String formatString = xditem.getStringValue(formatprop);
            retVal.add(formatString);
          }
        }
      }
      catch (Exception e)
      {
        // Any exception from the query or the loop is rethrown wrapped, so callers see only
        // AlertException.
        throw new AlertException(e);
      }
    } else
    {
      throw new AlertException(
        AlertUtility.BUNDLE.getString("exception.connection_null"));
    }

    return retVal;
  }

  public static void createFormatString(XDBaseConnection conn, AttributeType attrType, String formatString)
    throws AlertException
  {
    if (conn != null) {
      try {
        XDClass xdclass = conn.getXDClassByLabel(
          "SRM Alert Attribute Value Format");
        XDForm xdform = xdclass.getDefaultXDForm();
        XDItemSet xditems = xdform.getXDItemSet();
        xditems.executeQuery();
        // The query runs first so the item set is loaded before the new row is appended; the type
        // is stored as its toString text, which getFormatStrings turns back through
        // AttributeType.getAttributeType.
        int row = xditems.insertRowAtEnd();
        XDItem xditem = xditems.getXDItem(row);
        XDFormProperty attrtypeprop = xdform.getXDFormPropertyByLabel("Attribute Type");
        XDFormProperty formatprop = xdform.getXDFormPropertyByLabel("Format");
        xditem.setStringValue(attrtypeprop, attrType.toString());
        xditem.setStringValue(formatprop, formatString);
        xditem.executeEdit();
      }
      catch (Exception e)
      {
        throw new AlertException(e);
      }
    } else
    {
      throw new AlertException(
        AlertUtility.BUNDLE.getString("exception.connection_null"));
    }
  }

  public static void removeFormatStrings(XDBaseConnection conn)
    throws AlertException
  {
    if (conn != null)
      try {
        XDClass xdclass = conn.getXDClassByLabel(
          "SRM Alert Attribute Value Format");
        XDForm xdform = xdclass.getDefaultXDForm();
        XDItemSet xditems = xdform.getXDItemSet();
        xditems.executeQuery();

        // Every row, whatever its attribute type, is marked for deletion; the two calls after the
        // loop apply all the deletions together.
        for (Enumeration enumeration = xditems.allItems();
           enumeration.hasMoreElements(); ) {
          XDItem xditem = (XDItem)enumeration.nextElement();
          xditem.setEditOperation(XDEditOperationENC.DELETE);
        }

        xditems.removeDeletedRows();
        xditems.executeEdit();
      }
      catch (Exception e)
      {
        throw new AlertException(e);
      }
  }

  public AttributeValue verify(XDBaseConnection conn, String attrVal)
    throws AlertException
  {
    // The value is created with the text "undefined" and this instance's type, then filled in by
    // the overload below, which throws if the input fails its check.
    AttributeValue retVal = AttributeValue.createAttributeValue(conn, "undefined", this.attributeType);

    verify(conn, attrVal, retVal);
    return retVal;
  }

  public void verify(XDBaseConnection conn, String attrValStr, AttributeValue retVal) throws AlertException
  {
    // The target value must already carry this format's type; otherwise nothing is stored.
    if (!retVal.getAttributeType(conn).equals(this.attributeType)) {
      throw new AlertException("Incompatible attribute value");
    }
    // String and date input is stored as given; date text is not checked against the DD-MMM-YYYY
    // hint.
    if (this.attributeType.equals(AttributeType.ATTRIBUTE_TYPE_STRING))
      retVal.setConstant(conn, attrValStr, this.attributeType);
    else if (this.attributeType.equals(AttributeType.ATTRIBUTE_TYPE_DATE))
      retVal.setConstant(conn, attrValStr, this.attributeType);
    else if (this.attributeType.equals(AttributeType.ATTRIBUTE_TYPE_NUMERIC)) {
      // Numeric input is only parsed as a check: "3.5" or "1e3" pass, "12,000" or "$12" throw, and
      // the original text, not the parsed double, becomes the constant. Any other type leaves
      // retVal unchanged.
      try {
        Double.parseDouble(attrValStr);
      }
      catch (Exception e)
      {
        throw new AlertException();
      }
      retVal.setConstant(conn, attrValStr, this.attributeType);
    }
  }
}
