/*
 * Represents a user record in the XD data store by its object ID and reads its properties on
 * demand through a connection the caller supplies. Instances come only from toAlertUser, which
 * wraps an XDObject's ID. The user name and mail address are fetched once through
 * PersistentObject.getStringValue and kept in per-instance caches. Group membership and
 * subscriptions are delegated to AlertUserToUserGroupLink and AlertSubscriptions, while permitted
 * alert types are found by testing every AlertType against this user.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDObject;

import java.util.Enumeration;
import java.util.Vector;

public class AlertUser extends AlertUserToUserGroupLink {
	public static final String LABEL_CLASS =
		AlertUtility.BUNDLE.getString("label.class.User");

	private static final String LABEL_PROP_USERNAME =
		AlertUtility.BUNDLE.getString("label.prop.User.User_Name");
	private static final String LABEL_PROP_EMAIL =
		AlertUtility.BUNDLE.getString("label.prop.User.Mail_Address");

	/**
	 * Both caches stay null until the first lookup that returns a value, so a lookup that returns
	 * null is repeated on every later call. Once filled, a cached value is reused whatever
	 * connection is passed afterwards.
	 */
	private String _cachedUserName = null;
	private String _cachedEmailAddress = null;
	
	private AlertUser(final String id) {
		super(id);
	}
	
	public static AlertUser toAlertUser(final XDObject userObj) throws AlertException {
		AlertUser user = null;
		try {
			// Any failure, including a null userObj, surfaces as an AlertException wrapping the
			// cause.
			user = new AlertUser(userObj.getObjectID());
		} catch (Exception e) {
			throw new AlertException(e);
		}
		return user;
	}
	
	/**
	 * 
	 * @param conn
	 * @return User name of user.
	 */
	public String getUserName(final XDBaseConnection conn) throws AlertException {
		if (_cachedUserName == null) {
			_cachedUserName = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_USERNAME, id);
		}
		return _cachedUserName;
	}
	
	/**
	 * @param conn
	 * @return Vector of User Groups to which this user belongs.
	 */
	public Vector /*AlertUserGroup*/ getAlertUserGroups(final XDBaseConnection conn) throws AlertException {
		Vector retVal = AlertUserToUserGroupLink.getAlertUserGroupsForUser(conn, this);
		return retVal;
	} 

	/**
	 * @param adminConn
	 * @return Vector of permitted Alert Types
	 */
	public Vector /*AlertType*/ getPermittedAlertTypes(final XDBaseConnection adminConn) throws AlertException {
		final Vector retVal = new Vector();
		final Vector alertTypes = AlertType.getAlertTypes(adminConn);
		Enumeration enumeration = alertTypes.elements();
		while( enumeration.hasMoreElements() ) {
			final AlertType alertType = (AlertType) enumeration.nextElement();
			// Each alert type decides permission itself given this user, so the cost is one
			// isPermitted call per alert type, and the result keeps the order of getAlertTypes.
			if ( alertType.isPermitted(adminConn, this) ) {
				retVal.add(alertType);
			}
		}
		return retVal;
	}

	/**
	 * @param adminConn
	 * @return Vector of subscribed Alert Types
	 */
	public Vector /*AlertType*/ getSubscribedAlertTypes(final XDBaseConnection adminConn) throws AlertException {
		final Vector retVal = AlertSubscriptions.getSubscribedAlertTypes(adminConn, this);
		return retVal;
	}
	
	/**
	 * @param adminConn
	 * @return String email address (mail address) of user
	 */
	public String getEmailAddress(final XDBaseConnection adminConn) throws AlertException {
		if (_cachedEmailAddress == null) {
			_cachedEmailAddress = PersistentObject.getStringValue(adminConn, LABEL_CLASS, LABEL_PROP_EMAIL, id);
		}
		return _cachedEmailAddress;
	}
}
