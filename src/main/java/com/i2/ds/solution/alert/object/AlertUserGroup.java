/*
 * Wraps a user-group record by object ID in the same way AlertUser wraps a user. Instances come
 * only from toAlertUserGroup, and the group name is read once and cached. Member users come from
 * the user-to-group link query, and permitted alert types are delegated to AlertPermissions.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDObject;

import java.util.Vector;

public class AlertUserGroup extends AlertUserToUserGroupLink {
	private static final String LABEL_CLASS =
		AlertUtility.BUNDLE.getString("label.class.User_Group");
	private static final String LABEL_PROP_USERGROUPNAME =
		AlertUtility.BUNDLE.getString("label.prop.User_Group.User_Group_Name");
	
	/**
	 * Stays null until a lookup returns a value, and later calls reuse it regardless of the
	 * connection given.
	 */
	private String _cachedUserGroupName = null;
	
	private AlertUserGroup(final String id) {
		super(id);
	}
	
	public static AlertUserGroup toAlertUserGroup(final XDObject groupObj) throws AlertException {
		AlertUserGroup group = null;
		try {
			// Exceptions from reading the ID, including a null groupObj, are rethrown wrapped in
			// AlertException.
			group = new AlertUserGroup(groupObj.getObjectID());
		} catch (Exception e) {
			throw new AlertException(e);
		}
		return group;
	}

	/**
	 * 
	 * @param conn
	 * @return User Group Name.
	 */
	public String getUserGroupName(final XDBaseConnection conn) throws AlertException {
		if (_cachedUserGroupName == null) {
			_cachedUserGroupName = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_USERGROUPNAME, id);
		}
		return _cachedUserGroupName;
	}
	
	/**
	 * @param conn
	 * @return Vector of users belonging to this user group. 
	 */
	public Vector /*AlertUser*/ getAlertUsers(final XDBaseConnection conn) throws AlertException {
		Vector retVal = AlertUserToUserGroupLink.getAlertUsersInUserGroup(conn, this);
		return retVal;
	}
	
	/**
	 * @param adminConn
	 * @return Vector of permitted Alert Types
	 */
	public Vector /*AlertType*/ getPermittedAlertTypes(final XDBaseConnection adminConn) throws AlertException {
		// Unlike AlertUser, which tests each AlertType in turn, the group's list comes straight
		// from AlertPermissions.
		final Vector retVal = AlertPermissions.getPermittedAlertTypes(adminConn, this);
		return retVal;
	}
}
