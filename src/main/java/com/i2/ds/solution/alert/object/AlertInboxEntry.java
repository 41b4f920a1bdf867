package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An alert data entry delivered to one user, with its own read flag and priority. Instances hold
 * only the object ID, and the data entry and alert type it points to are cached after first use.
 */
public class AlertInboxEntry extends PersistentObject
{
	/** Label of class whose instances represent users' alert inbox entries in the alerts repository. */
	public static final String LABEL_CLASS = AlertUtility.BUNDLE.getString( "label.class.SRM_Alert_Inbox_Entry" );

	/** Label of property holding a user instance that represents a repository alert subscriber. */
	public static final String LABEL_PROP_USER = AlertUtility.BUNDLE.getString( "label.prop.SRM_Alert_Inbox_Entry.User" );

	/** Label of property holding a priority for an alert inbox entry. */
	public static final String LABEL_PROP_PRIORITY = AlertUtility.BUNDLE.getString( "label.prop.SRM_Alert_Inbox_Entry.Priority" );

	/** Label of property pointing to the alert data entry of an inbox entry. */
	public static final String LABEL_PROP_ALERTDATAENTRY = AlertUtility.BUNDLE.getString( "label.prop.SRM_Alert_Inbox_Entry.Alert_Data_Entry" );

	/** Label of property used to store the read status of type 'true' or 'false'. */
	private static final String LABEL_PROP_READ = AlertUtility.BUNDLE.getString( "label.prop.SRM_Alert_Inbox_Entry.Read" );

	private AlertType _cachedAlertType = null;
	private AlertDataEntry _cachedAlertDataEntry = null;

	/** The constructor is private, hiding it from applications that wish not to create an instance of this type */
	private AlertInboxEntry( String id ) {
		super( id );
	}
	
	/**
		Finds all alert inbox entries for a user.
		@param conn Representation of user connection to a particular Member using a certain CDS/ESD pair.
		@param subscriber Alert user.
		@return The alert inbox entries found for the user.
		@throws AlertException For any underlying exception.
	*/		
	public static Vector getAlertInboxEntries( XDBaseConnection conn, AlertUser subscriber ) throws AlertException
	{
		Vector retVal = new Vector();
		if ( conn != null ) {
			try {
				XDClass xdclass = conn.getXDClassByLabel( LABEL_CLASS );
				XDForm xdform = xdclass.getDefaultXDForm();
				XDFormProperty userprop = xdform.getXDFormPropertyByLabel( LABEL_PROP_USER );
				// The subscriber is set on the user form property before executeQuery, so the
				// query returns only that user's entries. A null subscriber fails inside the try
				// and comes back as AlertException.
				XDObject userObj = conn.getXDObject( subscriber.getId() );
				userprop.setPointerValue(userObj);
				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				
				// No matching items gives an empty Vector, never null.
				for ( Enumeration enumeration = xditems.allItems(); enumeration.hasMoreElements(); ) {
					XDItem xditem = (XDItem)enumeration.nextElement(); 
					AlertInboxEntry inboxEntry = new AlertInboxEntry(xditem.getObjectID());
					retVal.add( inboxEntry );
				}
				return retVal;
			}
			catch ( Exception xde ) {
				throw new AlertException( xde );
			}
		}
		else
			throw new AlertException( AlertUtility.BUNDLE.getString( "exception.connection_null" ) );
	}

	/**
		Finds a specific Alert Inbox Entry.
		@param conn Representation of user connection.
		@param id Object ID of the Alert Inbox Entry sought.
		@return Found Alert Inbox Entry.
		@throws AlertException For any underlying exception.
	*/		
	public static AlertInboxEntry findAlertInboxEntry( XDBaseConnection conn, String id ) throws AlertException
	{
		AlertInboxEntry inboxEntry = null;
		if ( conn != null ) {
			try {
				XDClass xdclass = conn.getXDClassByLabel( LABEL_CLASS );
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItem xditem = PersistentObject.findXDItem( xdform, id );
				// An unknown ID returns null rather than throwing. Only a null connection or a
				// storage error throws.
				if ( xditem != null )
					inboxEntry = new AlertInboxEntry(id);
				return inboxEntry;
			}
			catch ( XDException xde ) {
				throw new AlertException( xde );
			}
		}
		else
			throw new AlertException( AlertUtility.BUNDLE.getString( "exception.connection_null" ) );
	}

	/**
	 * Wraps the object's ID without checking that it is an inbox entry or that it still exists.
	 */
	public static AlertInboxEntry toAlertInboxEntry( XDObject inboxEntryObj ) throws AlertException
	{
		AlertInboxEntry retVal = null;
		try {
			retVal = new AlertInboxEntry(inboxEntryObj.getObjectID());
		}
		catch ( Exception exc ) {
			throw new AlertException( exc );
		}
		return retVal;
	}

	/**
		Creates a new alert inbox entry.
		@param conn Representation of user connection.
		@param subscriber The subscriber to receive inbox entry.
		@param dataEntry The alert data entry the inbox entry refers to.
		@return Created Alert Inbox Entry.
		@throws AlertException For any underlying exception.
	*/		
	public static AlertInboxEntry createAlertInboxEntry( XDBaseConnection conn, AlertUser subscriber, AlertDataEntry dataEntry ) throws AlertException
	{
		AlertInboxEntry inboxEntry = null;
		if ( conn != null ) {
			try {
				XDClass xdclass = conn.getXDClassByLabel( LABEL_CLASS );
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
	
				int row = xditems.insertRowAtEnd();
				XDItem xditem = xditems.getXDItem( row );
				XDFormProperty user = xdform.getXDFormPropertyByLabel( LABEL_PROP_USER );
				XDFormProperty dataentry = xdform.getXDFormPropertyByLabel( LABEL_PROP_ALERTDATAENTRY );
				XDFormProperty read = xdform.getXDFormPropertyByLabel( LABEL_PROP_READ );
				xditem.setEditOperation( XDEditOperationENC.INSERTORMODIFY );
				XDObject userObj = conn.getXDObject( subscriber.getId() );
				// The pointer refers to the data entry by its ID, so the data entry must already
				// be stored.
				XDObject logObj = conn.getXDObject( dataEntry.getId() );
				xditem.setPointerValue(user, userObj);
				xditem.setPointerValue(dataentry, logObj);
				// New entries always start unread.
				xditem.setStringValue(read, AlertUtility.FALSE );
				xditem.executeEdit();
				inboxEntry = new AlertInboxEntry(xditem.getObjectID());
				// The priority is written after executeEdit because setPriority finds the stored
				// item by its ID. If the priority lookup or write fails, the inbox entry is
				// already stored without a priority, and getPriority then falls back to 1.
				int priority = AlertSubscriptions.getPriorityForUserSubscription( conn, subscriber, dataEntry.getAlertType(conn) );
				inboxEntry.setPriority( conn, priority );
				return inboxEntry;
			}
			catch ( XDException xde ) {
				throw new AlertException( xde );
			}
		}
		else
			throw new AlertException( AlertUtility.BUNDLE.getString( "exception.connection_null" ) );
	}

	/**
		Removes an alert inbox entry.
		@param conn Representation of user connection.
		@param id Alert ID.
		@throws AlertException For any underlying exception.
	*/		
	public static void removeAlertInboxEntry( XDBaseConnection conn, String id ) throws AlertException
	{
		try {
			PersistentObject.removeXDItem( conn, LABEL_CLASS, id );
		}
		catch ( XDException xde ) {
			throw new AlertException( xde );
		}
	}

	/**
		@param conn Representation of user connection.
		@return True if this inbox entry is read.
		@throws AlertException For any underlying exception.
	*/		
	public boolean read( XDBaseConnection conn ) throws AlertException
	{
		String str = PersistentObject.getStringValue( conn, LABEL_CLASS, LABEL_PROP_READ, id );
		// Any stored value other than exactly AlertUtility.TRUE counts as unread.
		return str.equals( AlertUtility.TRUE );
	}

	/**
		Sets status of the inbox entry to read.
		@param conn Representation of user connection.
		@param read Sets if inbox entry is read.
		@throws AlertException For any underlying exception.
	*/		
	public void setRead( XDBaseConnection conn, boolean read ) throws AlertException
	{
		// Stored as the AlertUtility TRUE or FALSE strings, which are the values read() compares
		// against.
		PersistentObject.setStringValue( conn, LABEL_CLASS, LABEL_PROP_READ, id, (read ? AlertUtility.TRUE : AlertUtility.FALSE) );
	}

	/**
		@param conn Representation of user connection.
		@return Label for the alert inbox entry.
		@throws AlertException For any underlying exception.
	*/		
	public String getLabel( XDBaseConnection conn ) throws AlertException
	{
		AlertType at = getAlertType( conn );
		return at.getLabel( conn );
	}

	/**
		@param conn Representation of user connection.
		@return Priority of this inbox entry, 1 if it cannot be read.
		@throws AlertException For any underlying exception.
	*/		
	public int getPriority( XDBaseConnection conn ) throws AlertException
	{
		// Returned when the stored value is missing or not an integer. The failure is only
		// printed, and nothing is thrown from here.
		int priority = 1;
		try {
			priority = Integer.parseInt( PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_PRIORITY, id) );
		}
		catch (Exception e) {
			AlertUtility.print( e.getMessage() );
		}
		return priority;
	}

	/**
		Sets the priority of this inbox entry.
		@param conn Representation of user connection.
		@param priority New priority.
		@throws AlertException For any underlying exception.
	*/		
	private void setPriority( XDBaseConnection conn, int priority ) throws AlertException
	{
		// Stored as decimal text, so a priority of 3 becomes "3", which getPriority parses back.
		PersistentObject.setStringValue( conn, LABEL_CLASS, LABEL_PROP_PRIORITY, id, Integer.toString(priority) );
	}

	/**
		@param conn Representation of user connection.
		@return Detail corresponding to alert inbox entry.
		@throws AlertException For any underlying exception.
	*/		
	public String getDetail( XDBaseConnection conn ) throws AlertException
	{
		// Same as getUIFriendlyDetail, so inbox callers always get the display form, never the raw
		// stored detail.
		return getUIFriendlyDetail( conn );
	}

	/**
		@param conn Representation of user connection.
		@return Detail corresponding to alert inbox entry.
		@throws AlertException For any underlying exception.
	*/		
	public String getUIFriendlyDetail( XDBaseConnection conn ) throws AlertException
	{
		AlertDataEntry dataEntry = getAlertDataEntry( conn );
		String detail = dataEntry.getUIFriendlyDetail( conn );
		return detail;
	}

	/**
		@param conn Representation of user connection.
		@return AlertUser for this inbox entry.
		@throws AlertException For any underlying exception.
	*/		
	public AlertUser getAlertUser( XDBaseConnection conn ) throws AlertException
	{
		AlertUser alertUser = null;
		
		XDObject obj = PersistentObject.getPointerValue( conn, LABEL_CLASS, LABEL_PROP_USER, id );
		try {
			// A pointer with no object ID gives null rather than an exception. Any failure
			// converting the object is wrapped as AlertException.
			if ( obj.getObjectID() != null )
				alertUser = AlertUser.toAlertUser( obj );
		}
		catch ( Exception exc ) {
			throw new AlertException( exc );
		}
		return alertUser;
	}

	/**
		@param conn Representation of user connection.
		@return Alert Type for this inbox entry.
		@throws AlertException For any underlying exception.
	*/		
	public AlertType getAlertType( XDBaseConnection conn ) throws AlertException
	{
		// Taken from the data entry rather than stored on the inbox entry, and cached in this
		// instance once found.
		if ( _cachedAlertType == null ) {
			AlertDataEntry dataEntry = getAlertDataEntry( conn );
			_cachedAlertType = dataEntry.getAlertType(conn);
		}
		return _cachedAlertType;
	}

	/**
		@param conn Representation of user connection.
		@return Time of this alert.
		@throws AlertException For any underlying exception.
	*/		
	public java.util.Date getTimeStamp( XDBaseConnection conn ) throws AlertException
	{
		AlertDataEntry dataEntry = getAlertDataEntry( conn );
		return dataEntry.getTimeStamp( conn );
	}

	/**
		@param conn Representation of user connection.
		@return Description of the alert type for this inbox entry.
		@throws AlertException For any underlying exception.
	*/		
	public String getAlertTypeDescription( XDBaseConnection conn ) throws AlertException
	{
		AlertType at = getAlertType( conn );
		return at.getDescription(conn);
	}

	/**
		@param conn Representation of user connection.
		@return Description of the source for this inbox entry.
		@throws AlertException Always, as this is not implemented.
	*/		
	public String getSource( XDBaseConnection conn ) throws AlertException
	{
		throw new AlertException( AlertUtility.BUNDLE.getString( "exception.not_implemented_yet" ) );
	}

	/**
		@param conn Representation of user connection.
		@return AlertDataEntry for this inbox entry.
		@throws AlertException For any underlying exception.
	*/		
	public AlertDataEntry getAlertDataEntry( XDBaseConnection conn ) throws AlertException
	{
		if ( _cachedAlertDataEntry == null ) {
			XDObject obj = PersistentObject.getPointerValue( conn, LABEL_CLASS, LABEL_PROP_ALERTDATAENTRY, id );
			try {
				// A pointer with no object ID leaves the cache empty and returns null, so the next
				// call reads storage again.
				if ( obj.getObjectID() != null )
					_cachedAlertDataEntry = AlertDataEntry.toAlertDataEntry( obj );
			}
			catch ( Exception exc ) {
				throw new AlertException( exc );
			}
		}
		return _cachedAlertDataEntry;
	}
}
