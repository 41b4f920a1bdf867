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
import com.i2.explore.xdapi.XDObject;

import java.util.Enumeration;
import java.util.Vector;

/** Manages which user groups are permitted to use which alert types.
*/
public class AlertPermissions implements AlertStrings
{
 	/**
 	 * Resource bundle labels locate the permission class and its two pointer properties: alert
 	 * type and user group.
 	 */
 	private static final String
				LABEL_CLASS = AlertUtility.BUNDLE.getString(
						"label.class.SRM_Alert_Permission");
	private static final String
				LABEL_PROP_ALERTTYPE = AlertUtility.BUNDLE.getString(
						"label.prop.SRM_Alert_Permission.Alert_Type");
	private static final String
				LABEL_PROP_USERGROUP = AlertUtility.BUNDLE.getString(
						"label.prop.SRM_Alert_Permission.User_Group");
	/**
	 * Returns true if the given alert type has permission set for the given user.
	 * @param adminConn The administrator connection
	 * @param alertType the alert type that needs to be checked
	 * @param user the user that will be used to select permitted alert types
	 * @return true, if successful, otherwise false
	 */
	static boolean isPermitted(XDBaseConnection adminConn, AlertUser user,
			AlertType alertType) throws AlertException
	{
		if (adminConn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		// A public type is permitted when any of the user's groups holds a permission row for it.
		// The loop stops at the first match, and a user in no group gets false.
		if(alertType.isPublic(adminConn))
		{
			Vector groups = AlertUserToUserGroupLink.getAlertUserGroupsForUser(adminConn, 
				user);
			Enumeration enumeration = groups.elements();
			while (enumeration.hasMoreElements())
			{
				AlertUserGroup group = (AlertUserGroup)enumeration.nextElement();
				boolean isPermitted = AlertPermissions.isPermitted(adminConn, group, alertType);
				
				if(isPermitted == true)
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			// A non-public type is permitted only to its creator, compared with equals. A null
			// creator throws an unwrapped NullPointerException.
			AlertUser creator = alertType.getCreator(adminConn);
			return (creator.equals(user));
		}
	}
	/**
	 * Returns true if the given alert type has permission set for the given user group.
	 * @param adminConn The administrator connection
	 * @param alertType the alert type that needs to be checked
	 * @param group the user group that will be used to select permitted alert types
	 * @return true, if successful, otherwise false
	 */
	static boolean isPermitted(XDBaseConnection adminConn,
			AlertUserGroup group, AlertType alertType)
			throws AlertException
	{
		if (adminConn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try
		{
			XDClass xdclass = adminConn.getXDClassByLabel(LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
			// Setting both pointer values on the form makes them query criteria. The count then
			// covers only rows for this group and type pair, and one or more rows mean permitted.
			XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
			alertprop.setPointerValue(adminConn.getXDObject(
				alertType.getId()));
			XDFormProperty groupprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USERGROUP);
			groupprop.setPointerValue(adminConn.getXDObject(
					group.getId()));
			XDItemSet xditems = xdform.getXDItemSet();
			int count = xditems.executeQuery();
			if(count > 0) return true;
			else return false;
		}
		catch(Exception e)
		{
			throw new AlertException(e);
		}
	}

	/**
	 * Returns a Vector of alert types for the given group for which permissions are set 
	 * @param adminConn The administrator connection
	 * @param group the user group that will be used to select permitted alert types
	 * @return the vector of alert types
	 */
	static Vector getPermittedAlertTypes(XDBaseConnection adminConn,
			AlertUserGroup group) throws AlertException
	{
		Vector retVal = new Vector();
		if (adminConn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try
		{
			XDClass xdclass = adminConn.getXDClassByLabel(LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
			// Only the group is a criterion, so rows for every alert type of this group come back.
			// Each row adds one entry: duplicate rows give duplicate entries, and no rows give an
			// empty Vector.
			XDFormProperty groupprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USERGROUP);
			groupprop.setPointerValue(adminConn.getXDObject(
					group.getId()));
			XDItemSet xditems = xdform.getXDItemSet();
			xditems.executeQuery();
		    Enumeration enumeration = xditems.allItems();
		    while(enumeration.hasMoreElements())
		    {
		    	XDItem xditem = (XDItem)enumeration.nextElement();
		    	XDFormProperty prop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
				XDObject obj = xditem.getPointerValue(prop);
				// Every pointed-to object is converted as an ExploreAlertType, whatever kind of
				// alert type it was stored as.
				AlertType at = ExploreAlertType.toExploreAlertType(obj);
				retVal.add(at);
		    }
		}
		catch(Exception e)
		{
			throw new AlertException(e);
		}
		return retVal;
	}
	
	/**
	 * Returns a Vector of user groups for which permissions are set for the given alert type
	 * @param adminConn The administrator connection
	 * @param alertType the alert type for which permitted group is required
	 * @return the vector of user groups
	 */
	static Vector getPermittedUserGroups(XDBaseConnection adminConn,
			AlertType alertType) throws AlertException
	{
		Vector retVal = new Vector();
		if (adminConn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try
		{
			XDClass xdclass = adminConn.getXDClassByLabel(LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
			XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
			XDFormProperty prop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USERGROUP);
			// Only the alert type is a criterion here. The result holds one group per matching row
			// and is empty when none match.
			alertprop.setPointerValue(adminConn.getXDObject(
					alertType.getId()));
			XDItemSet xditems = xdform.getXDItemSet();
			xditems.executeQuery();
			Enumeration enumeration = xditems.allItems();
			while(enumeration.hasMoreElements())
			{
				XDItem xditem = (XDItem)enumeration.nextElement();
				XDObject obj = xditem.getPointerValue(prop);
				AlertUserGroup group = AlertUserGroup.toAlertUserGroup(obj);
				retVal.add(group);		  
			}
		}
		catch(Exception e)
		{
			throw new AlertException(e);
		}
		return retVal;
	}
	

	/**
	* Adds the new permission for the given user group and alert type
	 * @param adminConn the administrator connection
	 * @param group the group to be added to the permissions table
	 * @param alertType the alert type to be added to the permissions table
	 * @throws AlertException 
	*/

	static void addPermission(XDBaseConnection adminConn, AlertUserGroup group,
			AlertType alertType) throws AlertException
	{
		if (adminConn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try
		{
			XDClass xdclass = adminConn.getXDClassByLabel(LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
			XDItemSet xditems = xdform.getXDItemSet();
			
			xditems.executeQuery(); 
		    int row = xditems.insertRowAtEnd();
		    XDItem xditem = xditems.getXDItem(row);
		    XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
	        XDFormProperty usergroupprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USERGROUP);
	        
	        // Both pointers go on the new row and are written by one executeEdit. A null group or
	        // alertType throws an unwrapped NullPointerException, since only XDException is
	        // caught.
	        xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
			
	        XDObject alertTypeObj = adminConn.getXDObject(
					alertType.getId());
	        XDObject userGroupObj = adminConn.getXDObject(
					group.getId());
	        xditem.setPointerValue(alertprop,alertTypeObj);
	        xditem.setPointerValue(usergroupprop,userGroupObj);
	        xditem.executeEdit();
		}
		catch(XDException xde)
		{
			throw new AlertException(xde);
		}		
	}
	
	/**
	* Removes the permission for the given user group and alert type
	 * @param adminConn The administrator connection
	 * @param group the group to be removed from the permissions table
	 * @param alertType the alert type to be removed from the permissions table
	 * @throws AlertException 
	*/
	static void removePermission(XDBaseConnection adminConn, AlertUserGroup group,
			AlertType alertType) throws AlertException
	{
		if (adminConn == null)
		{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		try
		{
			XDClass xdclass = adminConn.getXDClassByLabel(
					LABEL_CLASS);
			XDForm xdform = xdclass.getDefaultXDForm();
	        XDFormProperty usergroupprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USERGROUP);
	        // Both pointers are query criteria, so only rows for this exact pair are marked. Every
	        // such row is deleted, and with no match nothing is marked.
	        usergroupprop.setPointerValue( adminConn.
								getXDObject(group.getId()));
			XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
			alertprop.setPointerValue(adminConn.getXDObject(
					alertType.getId()));		
		    XDItemSet xditems = xdform.getXDItemSet();
	        xditems.executeQuery();
		    Enumeration enumeration = xditems.allItems();
		    while(enumeration.hasMoreElements())
		    {
		    	XDItem xditem = (XDItem)enumeration.nextElement();         
		    	xditem.setEditOperation(XDEditOperationENC.DELETE);
		    }
	        xditems.removeDeletedRows();
	        xditems.executeEdit();     
		}
		catch (XDException xde)
		{
			throw new AlertException(xde);
		}		
	
	}	
}
