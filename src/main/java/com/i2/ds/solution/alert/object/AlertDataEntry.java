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
import com.i2.explore.xdapi.XDValue;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
	Each instance of this type represents an occurrence of a particular type of alert to be sent to persistent storage.
*/
public class AlertDataEntry extends PersistentObject
{
	/** Label of class whose instances represent various occurrences of alerts of a particular type to be sent. */
	private static final String LABEL_CLASS = AlertUtility.BUNDLE.getString( "label.class.SRM_Alert_Data_Entry" );
	
	/**
	 * Label of property holding the data ID. This class only reads it, through getDataId.
	 */
	public static final String LABEL_PROP_DATAID = AlertUtility.BUNDLE.getString( "label.prop.SRM_Alert_Data_Entry.Data_ID" );

	/** Label of property pointing to the alert type of an alert to be sent. */
	private static final String LABEL_PROP_ALERTTYPE = AlertUtility.BUNDLE.getString( "label.prop.SRM_Alert_Data_Entry.Alert_Type" );

	/** Label of property used to track time of occurrence of an alert to be sent. */
	private static final String LABEL_PROP_TIMESTAMP = AlertUtility.BUNDLE.getString( "label.prop.SRM_Alert_Data_Entry.Time_Stamp" );

	/** Label of property used to qualify a particular occurrence of an alert to be sent. */
	private static final String LABEL_PROP_DETAIL = AlertUtility.BUNDLE.getString( "label.prop.SRM_Alert_Data_Entry.Detail" );

	private String _cachedDetail = null;
	private AlertType _cachedAlertType = null;

	/** The constructor is private, hiding it from applications that wish not to create an instance of this type */
	private AlertDataEntry( String id ) {
		super( id );
	}
	
	/**
		Finds all alert data entries.
		@param conn Representation of user connection to a particular Member using a certain CDS/ESD pair.
		@return The alert data entries found.
		@throws AlertException For any underlying exception.
	*/		
	public static Vector getAlertDataEntries( XDBaseConnection conn ) throws AlertException
	{
		Vector retVal = new Vector();
		if ( conn != null ) {
			try {
				XDClass xdclass = conn.getXDClassByLabel( LABEL_CLASS );
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				
				// Each item becomes an entry holding only its object ID, and properties are loaded
				// later by the getters. No stored items gives an empty Vector, never null.
				for ( Enumeration enumeration = xditems.allItems(); enumeration.hasMoreElements(); ) {
					XDItem xditem = (XDItem)enumeration.nextElement(); 
					AlertDataEntry dataEntry = new AlertDataEntry(xditem.getObjectID());
					retVal.add( dataEntry );
				}
				return retVal;
			}
			catch ( Exception xde ) {
				// Any Exception is wrapped here, not just XDException, so runtime failures while
				// building the list also come back as AlertException.
				throw new AlertException( xde );
			}
		}
		else
			throw new AlertException( AlertUtility.BUNDLE.getString( "exception.connection_null" ) );
	}

	/**
		Finds a specific Alert Data Entry.
		@param conn Representation of user connection.
		@param id Object ID of the Alert Data Entry sought.
		@return Found Alert Data Entry.
		@throws AlertException For any underlying exception.
	*/		
	public static AlertDataEntry findAlertDataEntry( XDBaseConnection conn, String id ) throws AlertException
	{
		AlertDataEntry dataEntry = null;
		if ( conn != null ) {
			try {
				XDClass xdclass = conn.getXDClassByLabel( LABEL_CLASS );
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItem xditem = PersistentObject.findXDItem( xdform, id );
				// An unknown ID returns null rather than throwing. Only a null connection or a
				// storage error throws.
				if ( xditem != null )
					dataEntry = new AlertDataEntry(id);
				return dataEntry;
			}
			catch ( XDException xde ) {
				throw new AlertException( xde );
			}
		}
		else
			throw new AlertException( AlertUtility.BUNDLE.getString( "exception.connection_null" ) );
	}

	/**
	 * Wraps the object's ID without checking that it is an alert data entry or that it still
	 * exists.
	 */
	public static AlertDataEntry toAlertDataEntry( XDObject dataEntryObj ) throws AlertException
	{
		AlertDataEntry retVal = null;
		try {
			retVal = new AlertDataEntry(dataEntryObj.getObjectID());
		}
		catch ( Exception exc ) {
			throw new AlertException( exc );
		}
		return retVal;
	}

	/**
		Creates a new alert data entry.
		@param conn Representation of user connection.
		@param alertType The type to which the alert instance created belongs.
		@param detail A string representing this particular instance of alert.
		@param timeStamp Date and time of the occurrence of an alert instance.
		@return Created Alert Data Entry.
		@throws AlertException For any underlying exception.
	*/		
	public static AlertDataEntry createAlertDataEntry( XDBaseConnection conn, AlertType alertType, String detail, Date timeStamp ) throws AlertException
	{
		AlertDataEntry dataEntry = null;
		if ( conn != null ) {
			try {
				// Only XDException is wrapped below, so a null alertType escapes as a
				// NullPointerException rather than an AlertException.
				XDObject alerttypeObj = conn.getXDObject(alertType.getId());
				XDClass xdclass = conn.getXDClassByLabel( LABEL_CLASS );
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
	
				// The new row is appended to the queried item set and marked INSERTORMODIFY, so
				// executeEdit stores it as a new object whose ID is read back only after the edit.
				int row = xditems.insertRowAtEnd();
				XDItem xditem = xditems.getXDItem( row );
				XDFormProperty alerttype = xdform.getXDFormPropertyByLabel( LABEL_PROP_ALERTTYPE );
				XDFormProperty timestamp = xdform.getXDFormPropertyByLabel( LABEL_PROP_TIMESTAMP );
				XDFormProperty desc = xdform.getXDFormPropertyByLabel( LABEL_PROP_DETAIL );
				xditem.setEditOperation( XDEditOperationENC.INSERTORMODIFY );
				xditem.setXDValue( timestamp, new XDValue(timeStamp));
				xditem.setPointerValue( alerttype, alerttypeObj );
				xditem.setStringValue( desc, detail );
				xditem.executeEdit();
				dataEntry = new AlertDataEntry(xditem.getObjectID());
				return dataEntry;
			}
			catch ( XDException xde ) {
				throw new AlertException( xde );
			}
		}
		else
			throw new AlertException( AlertUtility.BUNDLE.getString( "exception.connection_null" ) );
	}

	/**
		Creates a new alert data entry.
		@param conn Representation of user connection.
		@param alertLogEntry Log upon which alert is to be based on.
		@return Created Alert Data Entry.
		@throws AlertException For any underlying exception.
	*/		
	public static AlertDataEntry createAlertDataEntry( XDBaseConnection conn, AlertLogEntry alertLogEntry ) throws AlertException
	{
		AlertType at = alertLogEntry.getAlertType(conn);
		Date ts = alertLogEntry.getTimeStamp(conn);
		String detail = alertLogEntry.getLogDescription(conn);
		// The stored detail is the log description passed through toDetailString, and
		// getUIFriendlyDetail applies toUIFriendlyDetail when it is read back.
		detail = AlertUtility.toDetailString( conn, detail );
		return createAlertDataEntry( conn, at, detail, ts );
	}

	/**
		Removes an alert data entry.
		@param conn Representation of user connection.
		@param id Alert ID.
		@throws AlertException For any underlying exception.
	*/		
	public static void removeAlertDataEntry( XDBaseConnection conn, String id ) throws AlertException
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
		@return Label for the alert data entry.
		@throws AlertException For any underlying exception.
	*/		
	public String getLabel( XDBaseConnection conn ) throws AlertException
	{
		AlertType at = getAlertType( conn );
		String label = at.getLabel( conn );
		return label;
	}

	/**
		@param conn Representation of user connection.
		@return Alert Type for this alert data entry.
		@throws AlertException For any underlying exception.
	*/		
	public AlertType getAlertType( XDBaseConnection conn ) throws AlertException
	{
		// Filled on first use and never refreshed, so a later change to the stored alert type
		// pointer is not seen by this object.
		if ( _cachedAlertType == null ) {
			try {
				XDObject obj = PersistentObject.getPointerValue( conn, LABEL_CLASS, LABEL_PROP_ALERTTYPE, id );
				String objId = obj.getObjectID();
				_cachedAlertType = AlertType.findAlertType( conn, objId );
			}
			catch ( Exception xde ) {
				throw new AlertException( xde );
			}
		}
		return _cachedAlertType;
	}

	/**
	 * Not cached, so each call reads the data ID property from storage.
	 */
	public String getDataId( XDBaseConnection conn ) throws AlertException
	{
		return PersistentObject.getStringValue( conn, LABEL_CLASS, LABEL_PROP_DATAID, id );
	}

	/**
		The time of the occurrence of an alert data entry.
		@param conn Representation of user connection.
		@return Time of the occurrence of an alert data entry.
		@throws AlertException For any underlying exception.
	*/		
	public Date getTimeStamp( XDBaseConnection conn ) throws AlertException
	{
		// Stays null when no stored item has this ID.
		Date retVal = null;
		if ( conn != null ) {
			try {
				XDClass xdclass = conn.getXDClassByLabel( LABEL_CLASS );
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItem xditem = PersistentObject.findXDItem( xdform, id );
				
				if ( xditem != null ) {
					XDFormProperty prop = xdform.getXDFormPropertyByLabel( LABEL_PROP_TIMESTAMP );
					XDValue xdvalue = xditem.getXDValue(prop);
					retVal = xdvalue.getDate();
				}
				return retVal;
			}
			catch ( XDException xde ) {
				throw new AlertException( xde );
			}
		}
		else
			throw new AlertException( AlertUtility.BUNDLE.getString( "exception.connection_null" ) );
	}

	/**
		@param conn Representation of user connection.
		@return Description of alert data entry.
		@throws AlertException For any underlying exception.
	*/		
	public String getDetail( XDBaseConnection conn ) throws AlertException
	{
		// A null cache means not yet loaded, so a stored null detail is fetched again on every
		// call. The cache belongs to this instance, and changes made through another instance are
		// not seen here.
		if ( _cachedDetail == null )
			_cachedDetail = PersistentObject.getStringValue( conn, LABEL_CLASS, LABEL_PROP_DETAIL, id );
		return _cachedDetail;		
	}

	/**
		@param conn Representation of user connection.
		@return Description of alert data entry.
		@throws AlertException For any underlying exception.
	*/		
	public String getUIFriendlyDetail( XDBaseConnection conn ) throws AlertException
	{
		String detail = getDetail( conn );
		return AlertUtility.toUIFriendlyDetail( detail );
	}

	/**
		Sets the description of alert data entry.
		@param conn Representation of user connection.
		@param detail New description.
		@throws AlertException For any underlying exception.
	*/		
	public void setDetail( XDBaseConnection conn, String detail ) throws AlertException
	{
		// The cache is cleared before the write and set again only after it returns, so if
		// setStringValue throws, the next getDetail reads the stored value rather than a detail
		// that was never saved.
		_cachedDetail = null;
		PersistentObject.setStringValue( conn, LABEL_CLASS, LABEL_PROP_DETAIL, id, detail );
		_cachedDetail = detail;
	}
}
