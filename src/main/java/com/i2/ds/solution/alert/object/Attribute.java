/*
 * Wraps the object id of one stored alert attribute record and reads or writes its name, type and
 * associated class label through PersistentObject's static helpers, each call taking the
 * connection to use. Instances come only from findAttribute, findAttributeByName or toAttribute,
 * and they start with no values loaded. Each getter loads its property on first use and caches it,
 * and each setter writes to the store before updating the cache. generateCode and getVariableName
 * build an identifier from the name, type and class, so calling them triggers those loads.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;

import java.util.Enumeration;

public class Attribute
    extends PersistentObject
    implements RuleElement
{
    /**
     * These labels select the stored class and its properties by display label, so they must match
     * the labels defined in the data store.
     */
    private static final String LABEL_CLASS = AlertUtility.BUNDLE.getString("label.class.SRM_Alert_Attribute");

    private static final String LABEL_PROP_ATTRNAME =
        AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute.Attribute_Name");

    private static final String LABEL_PROP_ATTRTYPE =
        AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute.Attribute_Type");

    private static final String LABEL_PROP_ATTRCLASSLABEL =
        AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute.Attribute_Class_Label");

    /**
     * Private so every instance is built from an id that came from a lookup or an existing item;
     * the inherited id field keys every property read and write.
     */
    private Attribute(String id)
    {
        super(id);
    }

    /**
     * Per-instance caches where null means not yet loaded, so a property whose loaded value is
     * null is read again on every call.
     */
    private ExploreClass _cachedAssociatedClass = null;

    private String       _cachedAttributeName   = null;

    private AttributeType _cachedAttributeType  = null;

    /**
     * Returns null rather than throwing when the default form finds no item for id; a null
     * connection and any XDException both surface as AlertException.
     */
    public static Attribute findAttribute (XDBaseConnection conn, String id)
        throws AlertException
    {
        Attribute attribute = null;

        if (conn != null)
        {
            try
            {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm  xdform  = xdclass.getDefaultXDForm();

                XDItem xditem = PersistentObject.findXDItem(xdform, id);

                if (xditem != null)
                {
                    attribute = new Attribute(id);
                }

                return attribute;
            }
            catch (XDException xde)
            {
                throw new AlertException(xde);
            }
        }
        else
        {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    public static Attribute findAttributeByName (XDBaseConnection conn,
                                                 String           attributeName,
                                                 ExploreClass     exploreClass)
        throws AlertException
	{
        Attribute attribute = null;

        if (conn != null)
        {
            try
            {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm  xdform  = xdclass.getDefaultXDForm();

                XDFormProperty attrNameProp = xdform.getXDFormPropertyByLabel(LABEL_PROP_ATTRNAME);
                XDFormProperty exploreClassProp =xdform.getXDFormPropertyByLabel(LABEL_PROP_ATTRCLASSLABEL);

                // The name and class label are placed on the form properties before executeQuery
                // runs; a null exploreClass fails here and is rethrown as AlertException by the
                // broad catch.
                attrNameProp.setLiteralStringValue(attributeName);
                exploreClassProp.setStringValue(exploreClass.getClassLabel());

                XDItemSet xditems = xdform.getXDItemSet();

                xditems.executeQuery();

                Enumeration enumeration = xditems.allItems();

                // Only the first item the enumeration yields is used, so further matches are
                // ignored, and no match returns null.
                if (enumeration.hasMoreElements())
                {
                    XDItem xditem = (XDItem) enumeration.nextElement();

                    attribute = toAttribute(xditem);
                }

                return attribute;
            }
            catch (Exception e)
            {
                throw new AlertException(e);
            }
        }
        else
        {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
	}

	/**
	 * Reads only the object id, so the result's caches start empty; a null argument raises
	 * NullPointerException inside the try, which is rethrown as AlertException.
	 */
	public static Attribute toAttribute (XDObject attributeObj)
        throws AlertException
    {
        Attribute attribute = null;

        try
        {
            attribute = new Attribute(attributeObj.getObjectID());
            return attribute;
        }
        catch (Exception e)
        {
            throw new AlertException(e);
        }
    }

    public static void removeAttribute (XDBaseConnection conn, String id)
        throws AlertException
    {
        // TODO - This is not currently implemented.
    }

    public String getLabel (XDBaseConnection conn)
        throws AlertException
    {
        return getAttributeName(conn);
    }

    public AttributeType getAttributeType (XDBaseConnection conn)
        throws AlertException
    {
        // An unrecognised stored string maps to null, which leaves the cache empty, so the store
        // is read again on the next call.
        if (_cachedAttributeType == null)
        {
            String attrTypeName = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_ATTRTYPE, id);

            _cachedAttributeType = AttributeType.getAttributeType(attrTypeName);
        }

        return _cachedAttributeType;
    }

    public void setAttributeType (XDBaseConnection conn, AttributeType attrType)
        throws AlertException
    {
        // The cache is cleared before writing so that if setStringValue throws, the next getter
        // reloads from the store instead of returning the old value; the cache is set only after
        // the write succeeds.
        _cachedAttributeType = null;

        PersistentObject.setStringValue(conn, LABEL_CLASS, LABEL_PROP_ATTRTYPE, id, attrType.toString());

        _cachedAttributeType = attrType;
    }

    public String getAttributeName (XDBaseConnection conn)
        throws AlertException
    {
        if (_cachedAttributeName == null)
        {
            _cachedAttributeName = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_ATTRNAME, id);
        }

        return _cachedAttributeName;
    }

    public void setAttributeName (XDBaseConnection conn, String attributeName)
        throws AlertException
    {
        _cachedAttributeName = null;

        PersistentObject.setStringValue(conn, LABEL_CLASS, LABEL_PROP_ATTRNAME, id, attributeName);

        _cachedAttributeName = attributeName;
    }

    public ExploreClass getAssociatedExploreClass (XDBaseConnection conn)
        throws AlertException
    {
        if (_cachedAssociatedClass == null)
        {
            String attrClassLabel = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_ATTRCLASSLABEL, id);

            _cachedAssociatedClass = ExploreClass.createExploreClass(attrClassLabel);
        }

        return _cachedAssociatedClass;
    }

    public void setExploreClass (XDBaseConnection conn, ExploreClass exploreClass)
        throws AlertException
    {
        _cachedAssociatedClass = null;

        PersistentObject.setStringValue(conn, LABEL_CLASS, LABEL_PROP_ATTRCLASSLABEL, id, exploreClass.getClassLabel());

        _cachedAssociatedClass = exploreClass;
    }

    /**
     * Because the same instance comes back, setters called on the result change this object's
     * stored record and caches.
     */
    public Attribute copy (XDBaseConnection conn)
        throws AlertException
    {
        // Attributes are not copied; the same instance is returned.
        return this;
    }

    public String generateCode (XDBaseConnection conn)
        throws AlertException
    {
        String codeStr = getVariableName(conn);
        AttributeType attrType = getAttributeType(conn);

        // Date attributes are divided by 1000 in the generated code, so Person__Birth_Date becomes
        // (Person__Birth_Date/1000); a null type from getAttributeType makes equals throw
        // NullPointerException here.
        if (attrType.equals(AttributeType.ATTRIBUTE_TYPE_DATE))
        {
            codeStr = "(" + codeStr + "/1000)";
        }

        return codeStr;
    }

    public String getVariableName (XDBaseConnection conn)
        throws AlertException
    {
        String retVal;
        ExploreClass associatedClass = getAssociatedExploreClass(conn);
        String attributeName = getAttributeName(conn);

        retVal = associatedClass.getClassLabel() + "__" + attributeName;
        // Every space in both parts becomes an underscore: class label "Bank Account" and name
        // "Open Date" give Bank_Account__Open_Date, with the double underscore separating class
        // from attribute.
        return retVal.replace(' ', '_');
    }
}
