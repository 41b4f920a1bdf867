package com.i2.ds.solution.alert.common;

import com.i2.ds.solution.alert.object.Attribute;
import com.i2.ds.solution.alert.object.AttributeType;
import com.i2.ds.solution.alert.object.ExploreClass;
import com.i2.ds.solution.alert.object.Term;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Alert utility class
 */
public class AlertUtility implements AlertStrings
{
  /**
   * The resource bundle name used to get the Properties file. Clients may use
   * this to load their own ResourceBundle.
   */
  public static final String RESOURCE_BUNDLE_NAME = "SRMAlertStrings";

  /**
   * Gets the current locale at startup.
   */
  public static final Locale CURRENT_LOCALE = Locale.getDefault();

  /**
   * Loads the specified ResourceBundle according to the current locale.
   */
  public static final ResourceBundle BUNDLE = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME, CURRENT_LOCALE);

  /**
   * Flag to enable/disable DEBUG messages.
   */
  public static final boolean DEBUG = true;

  /**
   * Unique key for each log.
   */
  public static final String HEADER_OBJECTID = "OBJECT ID: ";

  /**
   * Padded with one space on each side. toDetailString writes it and toUIFriendlyDetail searches
   * for the same text, so both must run with the same bundle.
   */
  public static final String HEADER_DIVIDER = " " + BUNDLE.getString("header.changed_properties") + " ";

  /**
   * Unique key for each log.
   */
  public static final String HEADER_PRIMARYKEYS = BUNDLE.getString("header.primary_keys") + " ";

  /**
   * Command line parameter processing status.
   */
  public static final String PARAM_PROCESSED = "Processed";

  /**
   * Command line parameter ObjectID.
   */
  public static final String PARAM_OBJECTID = "ObjectID";

  /**
   * Command line parameter detailed log description.
   */
  public static final String PARAM_LOGDESCRIPTION = "Log?";

  /**
   * Command line parameter description replacement value.
   */
  public static final String PARAM_REPLACEMENT = "%PARAM%";

  /**
   * Generic command line parameter delimiter.
   */
  public static final String DELIMITER_PARAMETER = "&";

  /**
   * Generic command line parameter = sign.
   */
  public static final String DELIMITER_EQUALS = "=";

  /**
   * Generic personalization strings delimiter.
   */
  public static final String DELIMITER_PERSONALIZATION_ID = "+";

  /**
   * Open/Close wrapper for ASSOCIATED_EXPLORE_CLASS_TYPE.
   */
  public static final String WRAPPER_ASSOCIATED_EXPLORE_CLASS_OPEN = "[";
  public static final String WRAPPER_ASSOCIATED_EXPLORE_CLASS_CLOSE = "]";

  /**
   * Open/Close wrapper for ATTRIBUTE_TYPE_TYPE.
   */
  public static final String WRAPPER_ATTRIBUTE_TYPE_OPEN = "[";
  /**
   * parseAttributeType trims the closing wrapper using the opening wrapper's length, so these two
   * must stay the same length.
   */
  public static final String WRAPPER_ATTRIBUTE_TYPE_CLOSE = "]";

  /**
   * Open/Close wrapper for STRING_TYPE.
   */
  public static final String WRAPPER_LITERAL_OPEN = "\"";
  /**
   * The quote also delimits string literals in the Python expression built by
   * toDelimitedLogString, so changing it changes the generated code.
   */
  public static final String WRAPPER_LITERAL_CLOSE = "\"";

  public static final String TRUE = BUNDLE.getString("xdvalue.true");
  public static final String FALSE = BUNDLE.getString("xdvalue.false");

  /**
   * Process flag settings.
   */
  public static final String YES = "YES";
  /**
   * A log entry counts as processed only when its Processed value is exactly YES. The builders
   * always write NO.
   */
  public static final String NO = "NO";

  /**
   * python constants
   */
  public static final String DEFAULT_PYTHON_FUNCTION = "makeString";
  /**
   * Must match the function name defined in getDefaultPythonFunctionBody and the makeString( call
   * in toDelimitedLogString.
   */
  public static final String DEFAULT_PYTHON_RETURN_VALUE = "ignore";

  /**
   * Output text to the console.
   * @param message java.lang.String
   */
  public static void print(String message)
  {
    // DEBUG is a constant true, so every call prints.
    if (DEBUG)
    {
      System.out.println(message);
    }
  }

  /**
   * Fills in a parameter with a string representation of the appropriate type.
   * @param param String
   * @param parameterizedSentence String
   * @return String
   */
  public static String fillInParameter(String param, String parameterizedSentence)
  {
    // Replaces every occurrence, e.g. ("42", "x=%PARAM%, y=%PARAM%") gives "x=42, y=42". Each pass
    // searches again from the start, so param must not itself contain %PARAM% or the loop never
    // ends.
    String retVal = parameterizedSentence;
    for (int idx = retVal.indexOf(PARAM_REPLACEMENT);
      idx > -1;
      idx = retVal.indexOf(PARAM_REPLACEMENT))
    {
      retVal =
        retVal.substring(0, idx)
          + param
          + retVal.substring(idx + PARAM_REPLACEMENT.length(), retVal.length());
    }
    return retVal;
  }

  /**
   * Converts a user-defined description with its CCF configured Explore class.
   * @param description java.lang.String
   * @param exploreClass ExploreClass
   * @return String
   */
  public static String toDescriptionString(String description, ExploreClass exploreClass)
  {
    // Inverse of parseDescription and parseExploreClass, e.g. "Late orders" with class label
    // "Order" gives "Late orders[Order]". The label must not contain "[" because parsing splits at
    // the last one.
    return description
      + WRAPPER_ASSOCIATED_EXPLORE_CLASS_OPEN
      + exploreClass.getClassLabel()
      + WRAPPER_ASSOCIATED_EXPLORE_CLASS_CLOSE;
  }
  /**
   * Parses the user-defined description portion from the description string.
   * @param descriptionString java.lang.String
   * @return String
   */
  public static String parseDescription(String descriptionString)
  {
    String description = descriptionString;
    // The last "[" is used so brackets inside the user text survive. With no wrapper the whole
    // string is the description.
    int idx = description.lastIndexOf(WRAPPER_ASSOCIATED_EXPLORE_CLASS_OPEN);
    if (idx < 0)
    {
      return description;
    }
    return description.substring(0, idx);
  }

  /**
   * Parses the CCF configured Explore class from the description string.
   * @param descriptionString java.lang.String
   * @return ExploreClass
   */
  public static ExploreClass parseExploreClass(String descriptionString)
  {
    ExploreClass exploreClass = null;
    // Returns null when there is no "[". The text after it is assumed to end with the closing
    // wrapper, and the last character is dropped without checking it.
    int idx = descriptionString.lastIndexOf(WRAPPER_ASSOCIATED_EXPLORE_CLASS_OPEN);
    if (idx > -1)
    {
      String className =
        descriptionString.substring(
          idx + WRAPPER_ASSOCIATED_EXPLORE_CLASS_OPEN.length(),
          descriptionString.length() - WRAPPER_ASSOCIATED_EXPLORE_CLASS_CLOSE.length());
      exploreClass = ExploreClass.createExploreClass(className);
    }
    return exploreClass;
  }

  /**
   * Converts a value into a Constant String object.
   * @param constant java.lang.String
   * @param type AttributeType
   * @return String
   */
  public static String toConstantString(String constant, AttributeType type)
  {
    // Gives value[type], e.g. "5" and a type whose string is "X" give "5[X]".
    return constant + WRAPPER_ATTRIBUTE_TYPE_OPEN + type.toString() + WRAPPER_ATTRIBUTE_TYPE_CLOSE;
  }
  /**
   * Parses the value portion from a Constant String object.
   * @param constantString java.lang.String
   * @return String
   */
  public static String parseConstant(String constantString)
  {
    String constant = constantString;
    int idx = constant.lastIndexOf(WRAPPER_ATTRIBUTE_TYPE_OPEN);
    if (idx < 0)
    {
      return constant;
    }
    return constant.substring(0, idx);
  }

  /**
   * Parses the type portion from a Constant String object.
   * @param constantString java.lang.String
   * @return AttributeType
   */
  public static AttributeType parseAttributeType(String constantString)
  {
    AttributeType attrType = null;
    String typeName = constantString;
    int idx = typeName.lastIndexOf(WRAPPER_ATTRIBUTE_TYPE_OPEN);
    if (idx > -1)
    {
      // For "abc[X]" idx is 3, so the type name is substring(4, 5), i.e. "X". Returns null when
      // there is no "[".
      typeName = typeName.substring(idx + WRAPPER_ATTRIBUTE_TYPE_OPEN.length(), typeName.length() - WRAPPER_ATTRIBUTE_TYPE_OPEN.length());
      attrType = AttributeType.getAttributeType(typeName);
    }
    return attrType;
  }

  /**
   * Converts a String into a String object contained within double quotes for use in logging functions.
   * @param str java.lang.String
   * @return String
   */
  public static String toLiteralLogString(String str)
  {
    return WRAPPER_LITERAL_OPEN + str + WRAPPER_LITERAL_CLOSE;
  }

  /**
   * Parses the value portion from the double quote wrapped String.
   * @param literalLogString java.lang.String
   * @return String
   */
  public static String parseString(String literalLogString)
  {
    // A quote anywhere triggers stripping of the first and last character, so the input must be
    // wrapped at both ends and be at least two characters long.
    if (literalLogString.indexOf(WRAPPER_LITERAL_OPEN) > -1)
    {
      return literalLogString.substring(
        WRAPPER_LITERAL_OPEN.length(),
        literalLogString.length() - WRAPPER_LITERAL_CLOSE.length());
    }
    return literalLogString;
  }

  /**
   * Creates a generic TP Log entry.
   * @param objectIdValue String
   * @param log String
   * @return String
   */
  public static String toGenericLogString(String objectIdValue, String log)
  {
    // Gives Processed=NO&ObjectID=<id>&Log?<log>, e.g. ("12", "&A=1") gives
    // "Processed=NO&ObjectID=12&Log?&A=1". There is no "=" after Log?, and parseLog takes
    // everything after that marker.
    StringBuffer retVal = new StringBuffer();
    retVal.append(PARAM_PROCESSED);
    retVal.append(DELIMITER_EQUALS);
    retVal.append(NO);
    retVal.append(DELIMITER_PARAMETER);
    retVal.append(PARAM_OBJECTID);
    retVal.append(DELIMITER_EQUALS);
    retVal.append(objectIdValue);
    retVal.append(DELIMITER_PARAMETER);
    retVal.append(PARAM_LOGDESCRIPTION);
    retVal.append(log);
    return retVal.toString();
  }

  /**
   * Creates a delimited TP Log entry from the supplied attributes, skipping duplicates.
   * @param conn XDBaseConnection
   * @param objectIdVariable String
   * @param attributes Vector
   * @return String
   * @throws AlertException
   */
  public static String toDelimitedLogString(XDBaseConnection conn, String objectIdVariable,
    Vector attributes)
    throws AlertException
  {
    int size = attributes.size();
    // Names and variable expressions are kept in parallel vectors, matched by index.
    Vector attributeNames = new Vector();
    Vector attributeVariableNames = new Vector();
    Enumeration enumeration = attributes.elements();
    while (enumeration.hasMoreElements())
    {
      Attribute attr = (Attribute) enumeration.nextElement();
      attributeNames.addElement(attr.getAttributeName(conn));
      String attributeVariableName = attr.getVariableName(conn);
      AttributeType attributeType = attr.getAttributeType(conn);
      // Numeric values go through Python str(). All others go through makeString, which turns None
      // or negatives into "None", 0 into "NO" and 1 into "YES".
      if (attributeType.equals(AttributeType.ATTRIBUTE_TYPE_NUMERIC))
      {
        attributeVariableNames.addElement("str(" + attributeVariableName + ")");
      }
      else
      {
        attributeVariableNames.addElement("makeString(" + attributeVariableName + ")");
      }
    }
    // A pair is kept only if neither its name nor its expression has appeared before. The first
    // occurrence wins and order is preserved.
    Vector tempAttrName = new Vector();
    Vector tempAttrVarName = new Vector();
    for (int i = 0; i < attributeNames.size(); i++)
    {
      String attrName = (String) attributeNames.get(i);
      if (!tempAttrName.contains(attrName))
      {
        String attrVarName = (String) attributeVariableNames.get(i);
        if (!tempAttrVarName.contains(attrVarName))
        {
          tempAttrName.addElement(attrName);
          tempAttrVarName.addElement(attrVarName);
        }
      }
    }
    String[] attrNames = new String[tempAttrName.size()];
    String[] attrVariableNames = new String[tempAttrVarName.size()];
    for (int i = 0; i < tempAttrName.size(); i++)
    {
      attrNames[i] = (String) tempAttrName.get(i);
      attrVariableNames[i] = (String) tempAttrVarName.get(i);
    }
    return toDelimitedLogString(objectIdVariable, attrNames, attrVariableNames);
  }

  /**
   * Creates a delimited TP Log entry using the supplied ObjectID, and attribute name/value pairs.
   * @param objectIdVariable java.lang.String
   * @param attributeNames java.lang.String[]
   * @param attributeVariableNames java.lang.String[]
   * @return String
   */
  public static String toDelimitedLogString(
    String objectIdVariable,
    String[] attributeNames,
    String[] attributeVariableNames)
    throws AlertException
  {
    // Mismatched lengths raise AlertException with the localized message.
    if (attributeNames.length != attributeVariableNames.length)
    {
      throw new AlertException(AlertUtility.BUNDLE.getString("exception.non_matching_name_value_pairs"));
    }

    // Builds Python source, not the log itself. For "oid", ["Status"] and ["makeString(s)"] the
    // result is "Processed=NO&ObjectID=" + str(long(oid)) + "&Log?" + "&Status=" + makeString(s).
    // That evaluates to a string such as Processed=NO&ObjectID=12&Log?&Status=Open.
    StringBuffer retVal = new StringBuffer();
    retVal.append(WRAPPER_LITERAL_OPEN);
    retVal.append(PARAM_PROCESSED);
    retVal.append(DELIMITER_EQUALS);
    retVal.append(NO);
    retVal.append(DELIMITER_PARAMETER);
    retVal.append(PARAM_OBJECTID);
    retVal.append(DELIMITER_EQUALS);
    // long() makes the id integral before it is printed.
    retVal.append(WRAPPER_LITERAL_OPEN + " + str(long(");
    retVal.append(objectIdVariable);
    retVal.append(")) + " + WRAPPER_LITERAL_CLOSE);
    retVal.append(DELIMITER_PARAMETER);
    retVal.append(PARAM_LOGDESCRIPTION);
    retVal.append(WRAPPER_LITERAL_CLOSE);
    for (int i = 0; i < attributeNames.length; i++)
    {
      retVal.append(" + " + WRAPPER_LITERAL_OPEN);
      retVal.append(DELIMITER_PARAMETER);
      // Names are spliced raw into a quoted literal and then into the delimited format, so they
      // must not contain a double quote, "&" or "=".
      retVal.append(attributeNames[i]);
      retVal.append(DELIMITER_EQUALS);
      retVal.append(WRAPPER_LITERAL_CLOSE + " + ");
      retVal.append(attributeVariableNames[i]);
    }
    return retVal.toString();
  }

  /**
   * Parses the Processed parameter value from the delimited TP Log entry.
   * @param logString java.lang.String
   * @return boolean
   */
  public static boolean parseProcessStatus(String logString)
  {
    // A missing or empty Processed value counts as processed. Otherwise only an exact YES does.
    String status = parseAttributeValue("Processed", logString);
    if ((status == null) || (status.equals("")))
    {
      return true;
    }
    return status.equals(AlertUtility.YES);
  }

  /**
   * Parses the ObjectID parameter value from the delimited TP Log entry.
   * @param logString java.lang.String
   * @return String
   */
  public static String parseObjectIdValue(String logString)
  {
    // Returns "" when ObjectID is absent. "569735.0" becomes "569735".
    String objectId = parseAttributeValue("ObjectID", logString);
    // strip any fractional part so only the integer id remains
    int idx = objectId.indexOf(".");
    if (idx > -1)
    {
      objectId = objectId.substring(0, idx);
    }
    return objectId;
  }

  /**
   * Isolates the log description from a delimited TP Log entry.
   * @param logString java.lang.String
   * @return String
   */
  public static String parseLog(String logString)
  {
    String retVal = null;
    // Returns null when the Log? marker is absent.
    int idx = logString.indexOf(PARAM_LOGDESCRIPTION);
    if (idx > -1)
    {
      int start = idx + PARAM_LOGDESCRIPTION.length();
      retVal = logString.substring(start, logString.length());
    }
    return retVal;
  }

  /**
   * Converts a detailed TP Log string into a one-line description to be stored in the TP Log table.
   * @param conn XDBaseConnection
   * @param logString java.lang.String
   * @return String
   */
  public static String toDetailString(XDBaseConnection conn, String logString)
  {
    // Turns Processed=NO&ObjectID=12&Log?&Status=Open into "OBJECT ID: 12" + divider + "Status
    // (Open)" + " " + primary keys + "&Processed=NO".
    StringBuffer buf = new StringBuffer();
    String objectId = parseObjectIdValue(logString);
    buf.append(HEADER_OBJECTID);
    buf.append(objectId);
    String log = parseLog(logString);
    // The log string must contain Log?. Text between it and the first "&" is dropped, and with no
    // "&" only the header and keys are written.
    int idx = log.indexOf(DELIMITER_PARAMETER);
    if (idx > -1)
    {
      buf.append(HEADER_DIVIDER);
    }
    while (idx > -1)
    {
      log = log.substring(idx + DELIMITER_PARAMETER.length(), log.length());
      idx = log.indexOf(DELIMITER_PARAMETER);
      String entry;
      if (idx > -1)
      {
        entry = log.substring(0, idx);
      }
      else
      {
        entry = log;
      }
      // Entries without "=" are skipped, but the ", " separator is still written after them when
      // another entry follows.
      int equalsIdx = entry.indexOf(DELIMITER_EQUALS);
      if (equalsIdx > -1)
      {
        String attributeName = entry.substring(0, equalsIdx);
        String dateIndicator = BUNDLE.getString("indicator.datatype_date");
        boolean isDateType = (attributeName.indexOf(dateIndicator) > -1);
        String attributeValue =
          entry.substring(equalsIdx + DELIMITER_EQUALS.length(), entry.length());
        AttributeType attrType = AlertUtility.getAttributeType(conn, objectId, attributeName);
        // A value is read as epoch milliseconds when the form property is a date or the name
        // contains the localized date indicator. "None", which makeString returns for null or
        // negative values, is left as is. Any other non-numeric value throws
        // NumberFormatException.
        if ((attrType!=null && attrType.equals(AttributeType.ATTRIBUTE_TYPE_DATE) || isDateType)
          && !attributeValue.equals("None"))
        {
          Long longValue = new Long(attributeValue);
          Date dateValue = new Date(longValue.longValue());
          // getFormatedDate returns null on failure, which is then written as "null".
          attributeValue = AlertUtility.getFormatedDate(conn, dateValue);
        }
        buf.append(attributeName);
        buf.append(" (");
        buf.append(attributeValue);
        buf.append(")");
      }
      if (idx > -1)
      {
        buf.append(", ");
      }
    }
    buf.append(" ");
    buf.append(toPrimaryKeyString(conn, objectId));
    // toProcessedDetailString later removes this trailing &Processed=NO.
    buf.append(DELIMITER_PARAMETER);
    buf.append(PARAM_PROCESSED);
    buf.append(DELIMITER_EQUALS);
    buf.append(NO);
    return buf.toString();
  }

  /**
   * Drops everything before the changed-properties divider, then strips leading spaces, so the
   * result starts with the divider's label text. Without a divider the input is returned
   * unchanged.
   */
  public static String toUIFriendlyDetail(String detail)
  {
    int idx = detail.indexOf(HEADER_DIVIDER);
    if (idx > -1)
    {
      detail = detail.substring(idx, detail.length());
      idx = detail.indexOf(" ");
      while (idx == 0)
      {
        detail = detail.substring(idx+1, detail.length());
        idx = detail.indexOf(" ");
      }
    }
    return detail;
  }

  /**
   * Toggles the unprocessed flag on the specified detailed TP Log entry.
   * @param unprocessedLogString java.lang.String
   * @return String
   */
  public static String toProcessedLogString(String unprocessedLogString)
  {
    String retVal = unprocessedLogString;
    int paramIdx = unprocessedLogString.indexOf(PARAM_PROCESSED);
    if (paramIdx > -1)
    {
      int statusIdx = unprocessedLogString.indexOf(NO);
      // The status must directly follow "Processed=" (the +1 is the "=" sign). Only the first NO
      // in the string is checked. Both builders write Processed=NO first, so that NO is the
      // status.
      if (statusIdx == paramIdx + PARAM_PROCESSED.length() + 1)
      {
        retVal =
          unprocessedLogString.substring(0, statusIdx)
            + YES
            + unprocessedLogString.substring(statusIdx + NO.length(), unprocessedLogString.length());
      }
    }
    return retVal;
  }

  /**
   * Toggles the unprocessed flag on the specified TP Log description string.
   * @param unprocessedDetailString java.lang.String
   * @return String
   */
  public static String toProcessedDetailString(String unprocessedDetailString)
  {
    String retVal = unprocessedDetailString;
    int paramIdx = unprocessedDetailString.indexOf(PARAM_PROCESSED);
    if (paramIdx > -1)
    {
      // Removes "&Processed=NO" entirely rather than setting YES, e.g. "...Revision
      // Number(1)&Processed=NO" becomes "...Revision Number(1)". One delimiter character is
      // assumed to precede "Processed", as toDetailString writes it.
      int statusIdx = unprocessedDetailString.indexOf(NO, paramIdx);
      if (statusIdx == paramIdx + PARAM_PROCESSED.length() + 1)
      {
        retVal =
          unprocessedDetailString.substring(0, paramIdx - DELIMITER_PARAMETER.length())
            + unprocessedDetailString.substring(statusIdx + NO.length(), unprocessedDetailString.length());
      }
    }
    return retVal;
  }

  /**
   * (Internal) Parses an attribute's value from the delimited log string.
   * @param parameter java.lang.String
   * @param delimitedLogString java.lang.String
   * @return String
   */
  static String parseAttributeValue(String parameter, String delimitedLogString)
  {
    // Returns "" when the parameter is absent. The first occurrence anywhere is used, even inside
    // a longer name, and one "=" is assumed to follow it. The value runs to the next "&" or the
    // end, e.g. "ObjectID" in Processed=NO&ObjectID=12&Log? gives "12". The start check covers a
    // name at the very end.
    String retVal = "";
    int idx = delimitedLogString.indexOf(parameter);
    if (idx > -1)
    {
      int offset = DELIMITER_EQUALS.length();
      int start = idx + parameter.length() + offset;
      if (start <= delimitedLogString.length())
      {
        String remainder = delimitedLogString.substring(start, delimitedLogString.length());
        idx = remainder.indexOf(DELIMITER_PARAMETER);
        if (idx > -1)
        {
          retVal = remainder.substring(0, idx);
        }
        else
        {
          retVal = remainder;
        }
      }
    }
    return retVal;
  }

  /**
   * (Internal) Creates a primary key string for a specific object.
   * @param conn XDBaseConnection
   * @param id java.lang.String
   * @return String
   */
  public static String toPrimaryKeyString(XDBaseConnection conn, String id)
  {
    // On any failure the message is printed, and the header plus whatever keys were already
    // appended is returned. An unknown object id yields the header alone.
    StringBuffer buf = new StringBuffer();
    buf.append(HEADER_PRIMARYKEYS);
    try
    {
      XDObject xdobj = conn.getXDObject(id);
      if (xdobj!=null) {
        XDClass xdclass = xdobj.getBottomXDClass();
        XDForm xdform = xdclass.getDefaultXDForm();
        XDItemSet xditems = xdform.getXDItemSet();
        XDItem theItem = null;
        xditems.executeQuery();
        // Scans every item the default form's query returns to find the one with this object id.
        Enumeration enumeration = xditems.allItems();
        while (enumeration.hasMoreElements()) {
          XDItem xditem = (XDItem) enumeration.nextElement();
          if (xditem.getObjectID().equals(id)) {
            theItem = xditem;
            break;
          }
        }

        if (theItem!=null) {
        // ", " goes before every key but the first, across both branches, giving Label(value),
        // Label(value).
        boolean firstTime = true;
        XDFormProperty[] props = xdform.getXDFormProperties();
        for (int i = 0 ; i < props.length; i++) {
          boolean isPK = props[i].isPrimaryKeyInOwningXDClass();
          if (isPK == true) {
            boolean isPointer = props[i].isPointer();
            String ptrobjid = theItem.getStringValue(props[i]);
            if (isPointer == true)
            {
              // pointer keys are expanded into the primary keys of the referenced object
              XDProperty[] secondarypkProps = props[i].getPointedPrimaryKeys();
              XDClass secxdclass = props[i].getPointedAtXDClass();
              XDForm secxdform = secxdclass.getDefaultXDForm();
              // The secondary form is pointed at the referenced id. Only its first returned row is
              // used, and its keys are looked up by the pointed-at labels.
              secxdform.setObjectIDProperty(ptrobjid);
              XDItemSet secxditems = secxdform.getXDItemSet();
              XDItem theSecItem = null;
              secxditems.executeQuery();
              int rows = secxditems.getNumberOfRows();
              if (rows>0) {
                XDItem secxditem = secxditems.getXDItem(0);
                for (int j = 0; j <secondarypkProps.length ; j++) {
                  String key = secondarypkProps[j].getLabel();
                  XDFormProperty seckey = secxdform.getXDFormPropertyByLabel(key);
                  String value = secxditem.getStringValue(seckey);
                  if (firstTime) {
                    firstTime = false;
                  } else {
                    buf.append(", ");  
                  }
                  buf.append(key);
                  buf.append("(" + value + ")");
                }
              }
            }
            else
            {
              String key = props[i].getLabel();
              String value = theItem.getStringValue(props[i]);
              if (firstTime) {
                firstTime = false;
              } else {
                buf.append(", ");  
              }
              buf.append(key);
              buf.append("(" + value + ")");
            }
          }
        }
      }
      }
      
    } catch (Exception e)
    {
      AlertUtility.print(e.getMessage());
    }
    return buf.toString();
  }

  /**
   * Iterates through the hierarhical criteria term and flattens it out into a vector.
   * @param conn XDBaseConnection
   * @param rootTerm Term
   * @return Vector
   * @throws AlertException
   */
  public static Vector flattenTerm(XDBaseConnection conn, Term rootTerm)
    throws AlertException
  {
    // Collects only leaf terms, left to right, e.g. (A and B) or C gives [A, B, C].
    Vector flattenedTerms = new Vector();
    flattenTerm(conn, rootTerm, flattenedTerms);
    return flattenedTerms;
  }

  /**
   * (Internal)
   * Iterates through the hierarhical criteria term and flattens it out into a vector.
   * @param conn XDBaseConnection
   * @param rootTerm Term
   * @param flattenedTerms Vector
   * @throws AlertException
   */
  private static void flattenTerm(XDBaseConnection conn, Term rootTerm, Vector flattenedTerms)
    throws AlertException
  {
    Term term = rootTerm.getLeftTerm(conn);
    // A term with a left term is treated as a branch and must also have a right term. Branches
    // themselves are not added.
    if (term != null)
    {
      flattenTerm(conn, term, flattenedTerms);
      term = rootTerm.getRightTerm(conn);
      flattenTerm(conn, term, flattenedTerms);
    }
    else
    {
      flattenedTerms.add(rootTerm);
    }
  }

  /**
   * Returns the default Python function body.
   * @return String
   */
  public static String getDefaultPythonFunctionBody()
  {
    // Tab-indented Python, and the function name must match DEFAULT_PYTHON_FUNCTION. None and
    // negatives give "None", which toDetailString skips when formatting dates. 0 and 1 give "NO"
    // and "YES".
    return "def makeString(var):\n" +
           "\tif (var == None) or (var < 0):\n" +
           "\t\treturn \"None\"\n"+
           "\tif var == 0:\n" +
           "\t\treturn \"NO\"\n"+
           "\tif var == 1:\n" +
           "\t\treturn \"YES\"\n"+
           "\treturn str(var)\n";
  }

  /**
   * (Internal) Returns the AttributeType for a specified object and property.
   * @param conn XDBaseConnection
   * @param objectId String
   * @param propertyLabel String
   * @return AttributeType
   */
  public static AttributeType getAttributeType(XDBaseConnection conn, String objectId, String propertyLabel)
  {
    // Returns null if the label is not on the default form or if any lookup throws.
    AttributeType attrType = null;
    try {
      XDObject xdObj = conn.getXDObject(objectId);
      XDClass xdClass = xdObj.getBottomXDClass();
      XDForm xdForm = xdClass.getDefaultXDForm();
      XDFormProperty xdProp = xdForm.getXDFormPropertyByLabel(propertyLabel);
      if (xdProp==null) {
        return null;
      }
      XDDataTypeENC xdDataType = xdProp.getDisplayType();
      attrType = AttributeType.getAttributeType(xdDataType);
    }
    catch (Exception e) {
    }
    return attrType;
  }

  /**
   * (Internal) Removes vowels from a string.
   * @param word String
   * @return String
   */
  public static String removeVowels(String word) {
    // Only lowercase a, e, i, o, u and y are removed, and the first character is always kept, e.g.
    // "Quantity" gives "Qntt". Strings of length 0 or 1 are returned as is.
    StringBuffer retVal = new StringBuffer();
    char[] vowels = new char[] {'a', 'e', 'i', 'o', 'u', 'y'};
    boolean isVowel = false;
    int length = word.length();
    if (1 >= length) {
      return word;
    }
    retVal.append(word.charAt(0));
    for(int i=1;i<length;i++) {
      char c = word.charAt(i);
      for(int j=0;j<vowels.length && !isVowel;j++) {
        if (c == vowels[j]) {
          isVowel = true;
        }
      }
      if (!isVowel) {
        retVal.append(c);
      }
      isVowel = false;
    }
    return retVal.toString();
  }

  /**
   * (Internal) Returns a formatted date according to the locale's date format.
   * @param conn XDBaseConnection
   * @param date Date
   * @return String
   */
  public static String getFormatedDate(XDBaseConnection conn, Date date)
  {
    try
    {
      // The pattern comes from the connection's locale info. A new SimpleDateFormat is made per
      // call because that class is not thread-safe. On any failure the trace is printed and null
      // is returned.
      String srmDateFormat = conn.getXDLocaleInfo().getJavaDateFormat();
      SimpleDateFormat sdfOutput = new SimpleDateFormat(srmDateFormat);
      String formatedDate = sdfOutput.format(date);
      return formatedDate;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static final void main(String[] args)
  {
    // Prints the string unchanged unless the bundle's changed-properties header, padded with
    // single spaces, appears in it.
    String detail = "OBJECT ID: 569735 CHANGED PROPERTIES: Contract Status(Open), Expiration Date(Feb 17, 2002 12:00:00 AM) PRIMARY KEYS: Contract ID(MSJ Contract), Revision Number(1)";
    detail = AlertUtility.toUIFriendlyDetail(detail);
    System.out.println(detail);
  }
}
