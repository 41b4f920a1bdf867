/*
 * Base class for alert objects kept as items in an XD data source, each keyed by an object id
 * string. Static helpers find an item by setting a form's object-ID property, running the query
 * and scanning the results for an exact id match. The getters and setters build on that lookup to
 * read or write one string or pointer property. removeXDItem marks the match for deletion. The
 * getters and setters throw AlertException on a null connection, while removeXDItem then does
 * nothing.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertStrings;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDObject;

import java.io.File;
import java.util.Enumeration;

public abstract class PersistentObject 
			implements AlertStrings
{

    /**
     * Compared by equals(PersistentObject); set once by the constructor and not changed in this
     * class.
     */
    protected String id;
    
    /**
     * Looked up on the detail form, not the default form, by getCreator.
     */
    protected static final String LABEL_PROP_CREATOR  = "Create User";
    
    public static final String LABEL_PROP_OBJECTID  = "Object ID";


    
    protected PersistentObject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
    
    /**
     * This overloads rather than overrides Object.equals, so calls through an Object reference and
     * hash-based collections still use identity; a null id or null argument throws
     * NullPointerException.
     */
    public boolean equals(PersistentObject obj) {
        return id.equals(obj.getId());
    }
    
    public abstract String getLabel(XDBaseConnection conn) throws AlertException;

    /** 
     * Try to find the XDItem in the scheme, with the give id.
     * If found a XDItem, then return it. Otherwise, return null;
     */
    protected static XDItem findXDItem(XDForm xdform, String objectId) throws XDException
    {
        // Stays null when no item matches, so callers must check for null rather than expect an
        // exception.
        XDItem retVal = null;

        XDItemSet xditems = xdform.getXDItemSet(); 
        // The object-ID property must be set before executeQuery so that the query is restricted
        // to that id.
        xdform.setObjectIDProperty(objectId);
        xditems.executeQuery();
        Enumeration enumeration = xditems.allItems();
        while (enumeration.hasMoreElements())
        {
            XDItem xditem = (XDItem)enumeration.nextElement();
            // Null entries are skipped, and only an item whose object id equals objectId exactly
            // is accepted; the first such item ends the scan.
            if (xditem != null)
            {
		        if (objectId.equals(xditem.getObjectID()))
      			{
		            retVal = xditem;	
      		        break;
	            }
            }
        }
        return retVal;
    }

    /**
     * Runs the same lookup as findXDItem, and every getter and setter below goes through this
     * variant.
     */
    static XDItem _findXDItem(XDBaseConnection conn, XDForm xdform, String objectId) 
                throws XDException
    {
        XDItem retVal = null;
        
        XDItemSet xditems = xdform.getXDItemSet(); 
        xdform.setObjectIDProperty(objectId);
        xditems.executeQuery();
        Enumeration enumeration = xditems.allItems();
        while (enumeration.hasMoreElements())
        {
            XDItem xditem = (XDItem)enumeration.nextElement();
            if (xditem != null)
            {
                if (objectId.equals(xditem.getObjectID()))
                {
                    retVal = xditem;   
                    break;
                }
            }
        }
        return retVal;
    }

    protected static void removeXDItem(XDBaseConnection conn, 
                                       String classLabel, 
                                       String objectId) throws XDException
    {
        // A null connection is ignored here, unlike the getters and setters, which throw
        // AlertException.
        if (conn != null) {
            XDClass xdclass         = conn.getXDClassByLabel(classLabel);
            XDForm xdform           = xdclass.getDefaultXDForm();
            XDItemSet xditems = xdform.getXDItemSet(); 
            xdform.setObjectIDProperty(objectId);
	        xditems.executeQuery();
            Enumeration enumeration = xditems.allItems();
            while (enumeration.hasMoreElements())
            {
                XDItem xditem = (XDItem)enumeration.nextElement();
                if (xditem != null)
                {
			        if (objectId.equals(xditem.getObjectID()))
	        		{
                        // Only the first matching item is marked; any later duplicates with the
                        // same id are left in place.
                        xditem.setEditOperation(XDEditOperationENC.DELETE);
	                    break;
	                }
                }
            }
	        // Deleted rows are removed and the edit is committed even when nothing matched, in
	        // which case no row is deleted.
	        xditems.removeDeletedRows();
            xditems.executeEdit();
        }
    }

    protected static String getStringValue(XDBaseConnection conn, 
                                           String classLabel,
                                           String propertyLabel, 
                                           String objectId) 
                throws AlertException
    {
        String value = null;
        if (conn != null) {
            try {
                XDClass xdclass     = conn.getXDClassByLabel(classLabel);
                XDForm xdform       = xdclass.getDefaultXDForm();
                XDItem xditem       = _findXDItem(conn, xdform, objectId);
                // A missing item yields null rather than an error; an XDException from any step is
                // wrapped in AlertException.
                if (xditem != null) {
                    XDFormProperty prop = xdform.getXDFormPropertyByLabel(propertyLabel);
                    value               = xditem.getStringValue(prop);
                }
            } catch(XDException xde) {
                throw new AlertException(xde);
            }
        } else
            throw new AlertException("Connection null");
        return value;
    }

    protected static void setStringValue(XDBaseConnection conn, 
                                         String classLabel,
                                         String propertyLabel, 
                                         String objectId,
                                         String stringValue) 
                throws AlertException
    {
        if (conn != null) {
            try {
                // Alert types are stored under the explore alert type class
                if ( classLabel.equals("SRM Alert Type")) {
                    classLabel = "SRM Explore Alert Type";
                }

                XDClass xdclass     = conn.getXDClassByLabel(classLabel);
                XDForm xdform       = xdclass.getDefaultXDForm();
                XDItem xditem       = _findXDItem(conn, xdform, objectId);
                // If no item has this id the value is silently not written; this method never
                // creates a new item.
                if (xditem != null) {
                    XDFormProperty prop = xdform.getXDFormPropertyByLabel(propertyLabel);
                    // The edit operation is set before the value, and executeEdit commits this
                    // single item immediately, so each call is its own write.
                    xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
                    xditem.setStringValue(prop, stringValue);
                    xditem.executeEdit();
                }
            } catch(XDException xde) {
                throw new AlertException(xde);
            }
        } else
            throw new AlertException("Connection null");
    }


    
    protected static XDObject getPointerValue(XDBaseConnection conn, 
                                              String classLabel,
                                              String propertyLabel, 
                                              String objectId) 
                throws AlertException
    {
        XDObject obj = null;
        if (conn != null) {
            try {
                XDClass xdclass     = conn.getXDClassByLabel(classLabel);
                XDForm xdform       = xdclass.getDefaultXDForm();
                XDItem xditem       = _findXDItem(conn, xdform, objectId);
                // Returns null both when the item is missing and when the property holds no
                // pointer, and these two cases look the same to the caller.
                if (xditem != null) {
                    XDFormProperty prop = xdform.getXDFormPropertyByLabel(propertyLabel);
                    obj                 = xditem.getPointerValue(prop);
                }
            } catch(XDException xde) {
                throw new AlertException(xde);
            }
       } else
            throw new AlertException("Connection null");
        return obj;
    }

    protected static void setPointerValue(XDBaseConnection conn, 
                                          String classLabel,
                                          String propertyLabel, 
                                          String objectId,
                                          XDObject obj) 
                throws AlertException
    {
        if (conn != null) {
            try {
                // Alert types are stored under the explore alert type class
                if (classLabel.equals("SRM Alert Type")) {
                    classLabel = "SRM Explore Alert Type";
                }

                XDClass xdclass     = conn.getXDClassByLabel(classLabel);
                XDForm xdform       = xdclass.getDefaultXDForm();
                XDItem xditem       = _findXDItem(conn, xdform, objectId);
                // Like setStringValue, a missing item means nothing is written and no error is
                // raised.
                if (xditem != null) {
                    XDFormProperty prop = xdform.getXDFormPropertyByLabel(propertyLabel);
                    xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
                    xditem.setPointerValue(prop, obj);
                    xditem.executeEdit();
                }
            } catch(XDException xde) {
                throw new AlertException(xde);
            }
        } else
            throw new AlertException("Connection null");
    }

    
        
    protected static AlertUser getCreator(XDBaseConnection conn, 
                                          String classLabel, 
                                          String objectId) 
                throws AlertException
    {
        AlertUser user = null;
        if (conn != null) {
            try {
                XDClass xdclass = conn.getXDClassByLabel(classLabel);
                // Uses the detail form because the creator property is taken from there, while the
                // other helpers use the default form.
                XDForm xdform = xdclass.getDetailXDForm();
                XDItem xditem = _findXDItem(conn, xdform, objectId);
                if (xditem != null) {
                    XDFormProperty prop = xdform.getXDFormPropertyByLabel(LABEL_PROP_CREATOR);
                    XDObject obj = xditem.getPointerValue(prop);
                    // The pointer object is turned into an AlertUser by AlertUser.toAlertUser; a
                    // missing item leaves user as null.
                    user = AlertUser.toAlertUser(obj);
                }
            } catch(XDException xde) {
                throw new AlertException(xde);
            }
        } else
            throw new AlertException("Connection null");
        return user;
    }

    protected static XDConnection createXDConnection(String xdapiCfgFile, 
                                                     String login, 
                                                     String password)
                throws AlertException
    {     
        XDConnection conn = null;
        try
        {
            AlertUtility.print("Logging in as " + login);
            File cfgfile = new File(xdapiCfgFile);
            // Reads every entry from the config file, but only the first one is used to connect.
            XDConfigEntry[] cfgs = XDManager.readConfig(cfgfile);
            // If the file has no entries, cfgs[0] throws ArrayIndexOutOfBoundsException, which the
            // catch below wraps in AlertException.
            conn = XDManager.createXDConnection(cfgs[0], login, password);
            AlertUtility.print("XDConnection established.");
        } catch (Exception e) {
            e.printStackTrace();
            throw new AlertException(e);
        }
        return conn;
    }
    
}
