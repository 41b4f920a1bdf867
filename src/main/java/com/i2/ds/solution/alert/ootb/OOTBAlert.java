/*
 * Base for the built-in alerts. The public create first calls the subclass factory create(conn),
 * then tags the result with source "OOTB". It can also grant permission to one of the connected
 * user's groups. Subclasses supply the name, description, template and timer flags and the removal
 * logic. removeSubscribers and removePermissions are helpers for remove. Each looks up the alert
 * type by getAlertName, so it must run while that type still exists.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.AlertUser;
import com.i2.ds.solution.alert.object.AlertUserGroup;
import com.i2.ds.solution.alert.object.ExploreAlertType;
import com.i2.explore.xdapi.XDBaseConnection;

import java.util.Enumeration;
import java.util.Vector;

public abstract class OOTBAlert
{
	public static final String SOURCE = "OOTB";

	public static final String GROUP_NAME_ADMIN = "CISDBA"; 
	public static final String GROUP_NAME_ADMINISTRATION = "ADMINISTRATION"; 

	protected OOTBAlert()
	{
	}

	/**
	 * Final so that every built-in alert goes through source tagging and the optional permission
	 * step.
	 */
	public final void create(XDBaseConnection conn, boolean addAdminPermission) throws AlertException
	{
		AlertType newAlertType = create(conn);
		newAlertType.setSource(conn, SOURCE);

		if (addAdminPermission)
		{
			try
			{
				// The groups come from whichever user owns the connection, not from a fixed
				// account.
				AlertUser cisdba = AlertUser.toAlertUser(conn.getXDUser());
				Vector groups = cisdba.getAlertUserGroups(conn);
				for (Enumeration enumeration = groups.elements(); enumeration.hasMoreElements(); )
				{
					AlertUserGroup group = (AlertUserGroup)enumeration.nextElement();
					String groupName = group.getUserGroupName(conn);
					// Because of the break, at most one group gets permission: the first CISDBA or
					// ADMINISTRATION group in the vector's order.
					if (groupName.equals(GROUP_NAME_ADMIN) || groupName.equals(GROUP_NAME_ADMINISTRATION))
					{
						newAlertType.addPermission(conn, group);
						break;
					}
				}
			}
			catch (Exception e)
			{
				// Any failure while granting permission is wrapped as AlertException; the alert
				// type created and tagged above is not undone.
				throw new AlertException(e);
			}
		}
	}

	public abstract void remove(XDBaseConnection conn) throws AlertException;

	protected abstract AlertType create(XDBaseConnection conn) throws AlertException;

	protected abstract String getAlertName();

	protected abstract String getAlertDescription();

	protected abstract boolean isTemplate();

	protected abstract boolean timerRequired();

	protected final void removeSubscribers(XDBaseConnection conn) throws AlertException
	{
		// Finds the alert type by name, so it must already exist under getAlertName when this is
		// called.
		ExploreAlertType alertType = (ExploreAlertType)AlertType.findAlertTypeByName(conn, getAlertName());
		Vector subscribers = alertType.getSubscribers(conn);
		for (Enumeration subs = subscribers.elements(); subs.hasMoreElements(); )
		{
			AlertUser subscriber = (AlertUser)subs.nextElement();
			alertType.removeSubscriber(conn, subscriber);
		}
	}

	protected final void removePermissions(XDBaseConnection conn) throws AlertException
	{
		// Same name lookup as removeSubscribers; each permitted group is revoked one by one.
		ExploreAlertType alertType = (ExploreAlertType)AlertType.findAlertTypeByName(conn, getAlertName());
		Vector usergroups = alertType.getPermittedUserGroups(conn);
		for (Enumeration groups = usergroups.elements(); groups.hasMoreElements(); )
		{
			AlertUserGroup group = (AlertUserGroup)groups.nextElement();
			alertType.removePermission(conn, group);
		}
	}
}
