/*
 * Gives callers one object through which to reach alert operations; it holds no state, and each
 * method passes the connection on to a static method of another class in this package. Operator
 * lists depend on the attribute type of the left-hand operand, which is resolved through the
 * connection first.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.explore.xdapi.XDBaseConnection;

import java.util.Enumeration;
import java.util.Vector;

/** This class serves as a single point of access to the Alert classes.
*/

public class AlertManager 
{
	
	public AlertManager()
	{
		//do nothing
	}
	
	public Vector getCompareOperators(XDBaseConnection conn, 
		Attribute leftAttribute) throws AlertException
	{
		AttributeType attrType = leftAttribute.getAttributeType(conn);
		return Operator.getCompareOperators(conn, attrType);
	}

	
	public Vector getArithmeticOperators(XDBaseConnection conn, 
		Attribute leftAttribute) throws AlertException
	{
		AttributeType attrType = leftAttribute.getAttributeType(conn);
		return Operator.getArithmeticOperators(conn, attrType);
	}
	
	public Vector getArithmeticOperators(XDBaseConnection conn, 
		AttributeValue leftAttrVal) throws AlertException
	{
		AttributeType attrType = leftAttrVal.getAttributeType(conn);
		return Operator.getArithmeticOperators(conn, attrType);
	}
	
	public Vector getBooleanOperators(XDBaseConnection conn) throws AlertException
	{
		return Operator.getBooleanOperators(conn);
	}
	
	public Vector getAlertTypes(XDBaseConnection conn) throws AlertException
	{
		return AlertType.getAlertTypes(conn);
	}
	
	public Vector getAlertInboxEntries(XDBaseConnection conn,
		AlertUser user) throws AlertException
	{
		return AlertInboxEntry.getAlertInboxEntries(conn, user);
	}
	
	public void removeAlertInboxEntry(XDBaseConnection conn,
		String id) throws AlertException
	{
		AlertInboxEntry.removeAlertInboxEntry(conn, id);
	}
	
	/**	Remove all the permissions set for the given group.
	 * 
	*/
	public void removePermissionsForUserGroup(XDBaseConnection conn,
		AlertUserGroup group) throws AlertException
	{
		// Fetches the group's permitted types once, then removes the permission for each; an empty
		// list removes nothing, and a failure partway leaves earlier removals in place.
		Vector alertTypes = group.getPermittedAlertTypes(conn);
		Enumeration enumeration = alertTypes.elements();
		while (enumeration.hasMoreElements())
		{
			AlertType alertType = (AlertType)enumeration.nextElement();
			AlertPermissions.removePermission(conn, group, alertType);
		}
	}
	
}
