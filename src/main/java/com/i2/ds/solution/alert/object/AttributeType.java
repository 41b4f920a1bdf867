/*
 * Defines a closed set of five attribute types as shared constants. It maps either a stored type
 * name or an XD data type onto one of them and returns null when nothing matches.
 */
package com.i2.ds.solution.alert.object;

import com.i2.explore.xdapi.XDDataTypeENC;

public class AttributeType
    extends TypeObject
{
    private static final String TYPE_STRING  = "String";
    private static final String TYPE_NUMERIC = "Numeric";
    private static final String TYPE_DATE    = "Date";
    private static final String TYPE_BOOLEAN = "Boolean";
    /**
     * NullValue names a type of its own; it is matched as an ordinary string, not treated as a
     * missing value.
     */
    private static final String TYPE_NULL    = "NullValue";

    public static final AttributeType ATTRIBUTE_TYPE_STRING  = new AttributeType(TYPE_STRING);
    public static final AttributeType ATTRIBUTE_TYPE_NUMERIC = new AttributeType(TYPE_NUMERIC);
    public static final AttributeType ATTRIBUTE_TYPE_DATE    = new AttributeType(TYPE_DATE);
    public static final AttributeType ATTRIBUTE_TYPE_BOOLEAN = new AttributeType(TYPE_BOOLEAN);
    public static final AttributeType ATTRIBUTE_TYPE_NULL    = new AttributeType(TYPE_NULL);

    /**
     * Private, so only the five constants exist and lookups return those same instances.
     */
    private AttributeType(String type)
    {
        super(type);
    }

    /**
     * Matching is exact and case-sensitive, so "date" yields null, and a null argument throws
     * NullPointerException.
     */
    public static AttributeType getAttributeType (String type)
    {
        if (type.equals(TYPE_STRING))
        {
            return ATTRIBUTE_TYPE_STRING;
        }
        else if (type.equals(TYPE_NUMERIC))
        {
            return ATTRIBUTE_TYPE_NUMERIC;
        }
        else if (type.equals(TYPE_DATE))
        {
            return ATTRIBUTE_TYPE_DATE;
        }
        else if (type.equals(TYPE_BOOLEAN))
        {
            return ATTRIBUTE_TYPE_BOOLEAN;
        }
        else if (type.equals(TYPE_NULL))
        {
            return ATTRIBUTE_TYPE_NULL;
        }

        return null;
    }

    /**
     * DATE and TIMESTAMP both map to the Date type, and FLOAT and INTEGER both map to Numeric; any
     * XD type not listed returns null.
     */
    public static AttributeType getAttributeType (XDDataTypeENC type)
    {
        if (type.equals(XDDataTypeENC.BOOLEAN))
        {
            return ATTRIBUTE_TYPE_STRING;
        }
        else if (type.equals(XDDataTypeENC.DATE) || type.equals(XDDataTypeENC.TIMESTAMP))
        {
            return ATTRIBUTE_TYPE_DATE;
        }
        else if (type.equals(XDDataTypeENC.FLOAT) || type.equals(XDDataTypeENC.INTEGER))
        {
            return ATTRIBUTE_TYPE_NUMERIC;
        }
        else if (type.equals(XDDataTypeENC.STRING))
        {
            return ATTRIBUTE_TYPE_STRING;
        }

        return null;
    }

}
