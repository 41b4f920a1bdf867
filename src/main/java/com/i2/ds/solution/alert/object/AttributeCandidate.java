/*
 * Holds an attribute description that is not yet stored: a name, a type and an optional class.
 * elect turns it into a stored record by appending a row to the alert attribute class and
 * returning an Attribute for the new object. The label constants read the same bundle keys as
 * Attribute, so both address the same stored class and properties.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertStrings;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

public class AttributeCandidate
    implements AlertStrings
{
    /**
     * A shared candidate with no class, so elect writes no class label and the stored sysDate
     * record holds only its name and the Date type.
     */
    public static final AttributeCandidate CURRENT_TIME =
        new AttributeCandidate("sysDate", AttributeType.ATTRIBUTE_TYPE_DATE, null);

    private static final String LABEL_CLASS = AlertUtility.BUNDLE.getString("label.class.SRM_Alert_Attribute");

    private static final String LABEL_PROP_ATTRNAME =
        AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute.Attribute_Name");

    private static final String LABEL_PROP_ATTRTYPE =
        AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute.Attribute_Type");

    private static final String LABEL_PROP_ATTRCLASSLABEL =
        AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute.Attribute_Class_Label");

    private String attributeName;

    private AttributeType attributeType;

    private ExploreClass exploreClass;

    /**
     * No checks are made here; attributeName and exploreClass may be null, but elect needs a
     * non-null attributeType because it calls toString on it.
     */
    private AttributeCandidate(String attributeName, AttributeType attributeType, ExploreClass exploreClass)
    {
        this.attributeName = attributeName;
        this.attributeType = attributeType;
        this.exploreClass  = exploreClass;
    }

    public static AttributeCandidate createAttributeCandidate (String attributeName,
                                                               AttributeType attributeType,
                                                               ExploreClass exploreClass)
    {
        AttributeCandidate retVal = new AttributeCandidate(attributeName, attributeType, exploreClass);

        return retVal;
    }

    public String getAttributeName ()
    {
        return this.attributeName;
    }

    public AttributeType getAttributeType ()
    {
        return this.attributeType;
    }

    public ExploreClass getAssociatedExploreClass ()
    {
        return this.exploreClass;
    }

    public Attribute elect (XDBaseConnection conn)
        throws AlertException
    {
        Attribute retVal = null;

        if (conn != null)
        {
            try
            {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();

                XDItemSet xditems = xdform.getXDItemSet();

                // The query runs before insertRowAtEnd, and the row index that call returns
                // selects the new item whose values are then filled in.
                xditems.executeQuery();

                int row = xditems.insertRowAtEnd();

                XDItem xditem = xditems.getXDItem(row);

                XDFormProperty attrname = xdform.getXDFormPropertyByLabel(LABEL_PROP_ATTRNAME);
                XDFormProperty attrtype = xdform.getXDFormPropertyByLabel(LABEL_PROP_ATTRTYPE);

                // The edit operation is set before the values, and executeEdit writes them to the
                // store; toAttribute runs only after that, so the returned Attribute carries the
                // id of the edited item.
                xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
                xditem.setStringValue(attrname, attributeName);
                xditem.setStringValue(attrtype, attributeType.toString());

                if (exploreClass != null)
                {
                    XDFormProperty attrclasslabel = xdform.getXDFormPropertyByLabel(LABEL_PROP_ATTRCLASSLABEL);

                    xditem.setStringValue(attrclasslabel, exploreClass.getClassLabel());
                }

                xditem.executeEdit();

                retVal = Attribute.toAttribute(xditem);

                return retVal;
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
}
