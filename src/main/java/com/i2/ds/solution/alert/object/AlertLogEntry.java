/*
 * Maps alert log entries onto stored items of one XDAPI class: static methods query, create and
 * delete those items through a connection, and instances hold only the object id plus lazily
 * cached values. Each lookup resolves the class by a resource-bundle label, takes its default
 * form, and then either queries its item set or finds one item by id. Bulk deletes walk the item
 * set page by page, deleting each loaded page before fetching the next. Instance reads go back to
 * the store through the PersistentObject helpers, except alert type and description, which are
 * cached after the first fetch.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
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
import com.i2.explore.xdapi.XDValue;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/** The entity that pairs up an alert logged for a specified time
@see      PersistentObject
*/
public class AlertLogEntry extends PersistentObject
{
    /**
     * Labels are read from the resource bundle when the class loads; the class and its three
     * properties are all looked up by these labels, so they must match the labels in the stored
     * schema.
     */
    private static final String
            LABEL_CLASS = AlertUtility.BUNDLE.getString("label.class.SRM_Alert_Log_Entry");
    
    private static final String
    LABEL_PROP_ALERTTYPE = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Log_Entry.Alert_Type");
    
    private static final String
    LABEL_PROP_TIMESTAMP = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Log_Entry.Time_Stamp");
    
    private static final String
    LABEL_PROP_LOG_DESCRIPTION = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Log_Entry.Log_Description");
    
	/**
	 * Null means not yet fetched; filled by getLogDescription and setLogDescription.
	 */
	private String _cachedLogDescription = null;
	
	/**
	 * Null means not yet fetched; once set it is returned without rereading the store, so later
	 * changes to the stored pointer are not seen by this instance.
	 */
	private AlertType _cachedAlertType = null;
	
	/**
	 * Private, so entries are made only by the static factories, each passing the object id of an
	 * existing or just-stored item.
	 */
	private AlertLogEntry(String id)
	{
		super(id);
	}
	
	/**
	 * Returns one entry per item in the class's default item set; only ids are read here, so field
	 * values are fetched later per entry. Any exception is wrapped as AlertException.
	 */
	public static Vector getAlertLogEntries(XDBaseConnection conn) throws AlertException
	{
		Vector retVal = new Vector();
		if(conn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try
		{
			XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
			XDItemSet xditems = xdform.getXDItemSet();
			xditems.executeQuery();
	        Enumeration enumeration = xditems.allItems();
	        while(enumeration.hasMoreElements())
	        {
	        	XDItem xditem = (XDItem)enumeration.nextElement();
				AlertLogEntry logEntry = new AlertLogEntry(xditem.getObjectID());
				retVal.add(logEntry);
	        }	      	        
		}
		catch(Exception e)
		{
			throw new AlertException(e);
		}
		return retVal;
	}
	
	/**
	 * Returns null rather than throwing when no item with this id is found in the default form.
	 */
	public static AlertLogEntry findAlertLogEntry(XDBaseConnection conn,
			String id) throws AlertException
	{
		AlertLogEntry logEntry = null;
		if(conn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try
		{
			XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
			XDItem xditem = PersistentObject.findXDItem(xdform, id);
			if(xditem != null)
			{
				logEntry = new AlertLogEntry(id);
			}
		}
		catch(XDException xde)
		{
			throw new AlertException(xde);
		}
		return logEntry;		
	}
	
	/**
	* Returns the constructed AlertLogEntry object from the given i2 XDObject. 
	* It assumes that the XDObject is of the proper class.
	*/
	public static AlertLogEntry toAlertLogEntry(XDObject logEntryObj)
	    												throws AlertException
	{
		AlertLogEntry retVal = null;
		try
		{ 
			// The object's class is not checked; a null object makes getObjectID throw, which is
			// wrapped as AlertException.
			retVal = new AlertLogEntry(logEntryObj.getObjectID());
		}
		catch(Exception e)
		{
			throw new AlertException(e);
		}
		return retVal;
	}
	
	public static AlertLogEntry createAlertLogEntry(XDBaseConnection conn,
			AlertType alertType, String logDescription, Date timeStamp)
			                                     throws AlertException
	{
		AlertLogEntry logEntry = null;
		if(conn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try
		{
			XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
			XDItemSet xditems = xdform.getXDItemSet();
			xditems.executeQuery();
		    // A new row is appended and its item filled in; the values are stored only when
		    // executeEdit runs.
		    int row = xditems.insertRowAtEnd();
		    XDItem xditem = xditems.getXDItem(row);
		    XDFormProperty alerttype= xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
		    XDFormProperty timestamp= xdform.getXDFormPropertyByLabel(LABEL_PROP_TIMESTAMP);
		    XDFormProperty desc = xdform.getXDFormPropertyByLabel(LABEL_PROP_LOG_DESCRIPTION);
		    
		    xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		
		    // The alert type is stored as a pointer to its XDObject, fetched by the type's id.
		    XDObject alerttypeObj = conn.getXDObject(
		    							alertType.getId());
		    xditem.setPointerValue(alerttype , alerttypeObj);
		    xditem.setXDValue(timestamp,new XDValue(timeStamp));
		    xditem.setStringValue(desc, logDescription);
		    
		    xditem.executeEdit();
		    // The object id is read after executeEdit so the returned entry refers to the stored
		    // item.
		    logEntry = new AlertLogEntry(xditem.getObjectID());			
		}
		catch(XDException xde)
		{
			throw new AlertException(xde);
		}
		return logEntry;
	}
	
	public static void removeAlertLogEntry(XDBaseConnection conn,
			String id) throws AlertException
	{
		try
		{
			// Deletes the item of this class with the given id through the shared helper; XDAPI
			// errors are wrapped.
			PersistentObject.removeXDItem(conn, LABEL_CLASS, id);
		}
		catch(XDException xde)
		{
			throw new AlertException(xde);
		}
	}
	/**
	 * Deletes every entry page by page and returns the number of pages processed, not the number
	 * of entries.
	 */
	public static int removeAlertLogEntries(XDBaseConnection conn) throws AlertException
	{
		int pageCount = 0;
		if (conn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try
		{
			XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
			XDItemSet xditems = xdform.getXDItemSet();
			xditems.executeQuery();
			// Each pass deletes the rows of the current page, clears them locally and loads the
			// next page; the loop ends when a page comes back empty, so a class with no entries
			// returns 0.
			while(xditems.getNumberOfRows() > 0)
			{
				pageCount++;
				xditems.setEditOperation(XDEditOperationENC.DELETE);
				xditems.executeEdit();
				xditems.removeAllRows();
				xditems.getNextPage();

			}
		}
		catch(Exception e)
		{	throw new AlertException(e);
		}			
		return pageCount;
		 
	}
	
	/**
	 * Same paged delete, restricted by a description value, and it returns the number of entries
	 * deleted rather than pages.
	 */
	public static int removeInvalidAlertLogEntries(XDBaseConnection conn) throws AlertException
	{
		int itemCount = 0;
		int pageCount = 0;
		if (conn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try {
			XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
			XDFormProperty descprop = xdform.getXDFormPropertyByLabel(
					LABEL_PROP_LOG_DESCRIPTION);
			// The description value is set on the form property before executeQuery, so the query
			// brings back only entries matching it.
			descprop.setStringValue("ignore");
			XDItemSet xditems = xdform.getXDItemSet();
			xditems.executeQuery();
			int count = xditems.getNumberOfRows();
			// Example: pages of 3 and 2 rows give itemCount 3, then 5; the next page has 0 rows,
			// the loop stops and 5 is returned.
			while(count > 0)
			{
				itemCount+=count;
				pageCount++;
				xditems.setEditOperation(XDEditOperationENC.DELETE);
				xditems.executeEdit();
				xditems.removeAllRows();
				xditems.getNextPage();
				count = xditems.getNumberOfRows();

			}
			
		} catch (Exception e) {
			throw new AlertException(e);
		}
		return itemCount;
	}
	
	/**
	 * Works like removeInvalidAlertLogEntries, but the description criterion is built from
	 * "Processed=" and AlertUtility.TRUE between asterisks; returns the number of entries deleted.
	 */
	public static int removeProcessedAlertLogEntries(XDBaseConnection conn) throws AlertException
	{
		int itemCount = 0;
		int pageCount = 0;
		if (conn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try {
			XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
			String queryString;
			XDFormProperty descprop = xdform.getXDFormPropertyByLabel(
					LABEL_PROP_LOG_DESCRIPTION);
			queryString = "*Processed="+AlertUtility.TRUE+"*";
			descprop.setStringValue(queryString);
			XDItemSet xditems = xdform.getXDItemSet();
			xditems.executeQuery();
			int count = xditems.getNumberOfRows();
			while(count > 0)
			{
				itemCount+=count;
				pageCount++;
				xditems.setEditOperation(XDEditOperationENC.DELETE);
				xditems.executeEdit();
				xditems.removeAllRows();
				xditems.getNextPage();
				count = xditems.getNumberOfRows();

			}
			
		} catch (Exception e) {
			throw new AlertException(e);
		}		
		return itemCount;
	}
	
    /** Retrieve and return the label of this entry's alert type.
        @exception  AlertException  if it can't find the label.
        */
	public String getLabel(XDBaseConnection conn) throws AlertException
	{
		// Resolves the alert type first, which is cached after the first call, then asks that type
		// for its label.
		AlertType at = getAlertType(conn);
		String label =at.getLabel(conn);
		return label;
	}
	
	/** Returns the AlertType linked to this AlertLogEntry.
	*/
	public AlertType getAlertType(XDBaseConnection conn) throws AlertException
	{
		if(_cachedAlertType == null)
		{
			try
			{	
				// Reads the alert-type pointer of this entry's stored item, then looks the type up
				// by that object's id.
				XDObject obj = PersistentObject.getPointerValue(conn, LABEL_CLASS, 
						LABEL_PROP_ALERTTYPE, id);
				String objId = obj.getObjectID();
				_cachedAlertType = AlertType.findAlertType(conn, objId);
			}
			catch (Exception e)
			{	
				// Any failure is wrapped; the cache stays null, so the next call tries the lookup
				// again.
				throw new AlertException(e);
			}
		}
		return _cachedAlertType;
	}
	
    /**
     * Not cached: every call queries the store. Returns null if no item with this id exists.
     */
    public Date getTimeStamp(XDBaseConnection conn) throws AlertException
    {
    	Date timeStamp = null;
        if(conn == null)
        {
        	throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
        try
        {
            XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
            XDForm xdform = xdclass.getDefaultXDForm();
            XDItem xditem = PersistentObject.findXDItem(xdform, id);
            
            if(xditem != null)
            {
                XDFormProperty prop = xdform.getXDFormPropertyByLabel(LABEL_PROP_TIMESTAMP);
                XDValue xdvalue = xditem.getXDValue(prop);
                timeStamp = xdvalue.getDate();

            }
        }
        catch(XDException xde)
        {
        	throw new AlertException(xde);
        }
        return timeStamp;        
    }
	
	/** 
		 * Returns the alert description associated with this log entry.
		 * 
		 */
	public String getLogDescription(XDBaseConnection conn) throws AlertException
	{
		// Fetched once and then served from the cache even if the stored value changes elsewhere;
		// if the fetch yields null, it is fetched again on the next call.
		if(_cachedLogDescription == null)
		{	
			_cachedLogDescription = PersistentObject.getStringValue(conn,
				LABEL_CLASS, LABEL_PROP_LOG_DESCRIPTION, id);
		}					
		return _cachedLogDescription;
	}
	/** 
		 * Sets the alert description associated with this log entry.
		 * 
		 */
	public void setLogDescription(XDBaseConnection conn, 
											String logDescription)
												throws AlertException
	{	
		// The cache is cleared before the write so that, if the write throws, the next read
		// fetches from the store instead of returning the old value; it is filled only after the
		// write succeeds.
		_cachedLogDescription = null;
		PersistentObject.setStringValue(conn, LABEL_CLASS, 
					LABEL_PROP_LOG_DESCRIPTION, id, logDescription);
		_cachedLogDescription = logDescription;
	}
	
	
	/**
	 * Command-line entry that connects with the first entry of the config file named by args[0],
	 * passing args[1] and args[2] to the connection, then deletes entries matching the
	 * invalid-description filter. Errors are printed, not rethrown.
	 */
	public static void main(String[] args)
	{
		  try
	        {
	            XDConnection conn = null;
	            AlertUtility.print("Logging in as "+args[1]);	        
	            final String CFG_FILE = args[0];
	            File cfgfile = new File(CFG_FILE);
	            XDConfigEntry []cfgs = XDManager.readConfig(cfgfile);
	            conn = XDManager.createXDConnection(cfgs[0], args[1], args[2]);
	            
	            System.out.println("XDConnection established.");
	            
	            removeInvalidAlertLogEntries(conn);

	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }										
	}
}
