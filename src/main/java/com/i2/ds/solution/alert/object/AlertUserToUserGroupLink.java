/*
 * Serves as the base for users and user groups and also holds the two queries over the
 * user-to-user-group link class, where each record pairs one user with one group. Each query sets
 * one pointer property of the class's default form to the known object, runs the query, and reads
 * the other pointer from every returned item. It converts that pointer through the matching
 * subclass factory. A null connection yields an empty Vector rather than an error.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;

import java.util.Enumeration;
import java.util.Vector;

public abstract class AlertUserToUserGroupLink extends PersistentObject {

	protected static final String LABEL_CLASS_UTUGL =
		AlertUtility.BUNDLE.getString("label.class.User_to_User_Group_Link");
	
	protected static final String LABEL_PROP_GROUP =
		AlertUtility.BUNDLE.getString("label.prop.User_to_User_Group_Link.Permissions_Group_of_User");
	protected static final String LABEL_PROP_USER =
		AlertUtility.BUNDLE.getString("label.prop.User_to_User_Group_Link.User_of_User_Group");
	
	protected AlertUserToUserGroupLink(final String id) {
		super(id);
	}
		
	// Return ID as label.
	public String getLabel(final XDBaseConnection conn) throws AlertException {
		return id;
	}
	
	protected static Vector /*AlertUser*/ getAlertUsersInUserGroup(final XDBaseConnection conn, final AlertUserGroup group) throws AlertException {
		final Vector retVal = new Vector();
		if ( conn != null ) {
			try {
				final XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS_UTUGL);
				final XDForm xdform = xdclass.getDefaultXDForm();
				final XDFormProperty groupprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_GROUP);
				
				// The group's XD object, looked up by ID, is the query criterion, so only link
				// records for this group are read.
				groupprop.setPointerValue(conn.getXDObject(group.getId()));
				
				final XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				Enumeration enumeration = xditems.allItems();
				while (enumeration.hasMoreElements()) {
					final XDItem xditem = (XDItem)enumeration.nextElement();
					// Nothing removes repeats, so two link records pointing to the same user give
					// two entries in the result.
					final XDFormProperty prop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USER);
					final XDObject obj = xditem.getPointerValue(prop);
					retVal.add(AlertUser.toAlertUser(obj));
				}
			} catch (Exception e) {
				throw new AlertException(e);
			}
		}
		return retVal;
	}
	
	protected static Vector /*AlertUserGroup*/ getAlertUserGroupsForUser(final XDBaseConnection conn, final AlertUser user) throws AlertException {
		final Vector retVal = new Vector();
		if ( conn != null ) {
			try {
				final XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS_UTUGL);
				final XDForm xdform = xdclass.getDefaultXDForm();
				final XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USER);
				
				// This mirrors the group query: the user pointer selects the links and the group
				// pointer is read from each result.
				userprop.setPointerValue(conn.getXDObject(user.getId()));

				final XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				Enumeration enumeration = xditems.allItems();
				while (enumeration.hasMoreElements()) {
					final XDItem xditem = (XDItem)enumeration.nextElement();
					final XDFormProperty prop = xdform.getXDFormPropertyByLabel(LABEL_PROP_GROUP);
					final XDObject obj = xditem.getPointerValue(prop);
					retVal.add(AlertUserGroup.toAlertUserGroup(obj));
				}
			} catch (Exception e) {
				throw new AlertException(e);
			}
		}
		return retVal;
	}
}
