package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.object.AlertDataEntry;
import com.i2.ds.solution.alert.object.AlertInboxEntry;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.AlertUser;
import com.i2.ds.solution.alert.object.AlertUserGroup;
import com.i2.explore.xdapi.XDBaseConnection;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Allows technique to publish "static" Alerts, which are not triggered by an Alert Dispatch.  A "static" Alert
 * is a one that is not a template, is not "configured" -- and served up statically out-of-the-box.
 * 
 * 
 */
public class StaticAlertPublisher
{
    /**
     * Publish the "Static" Alert described by the argument Alert Identifier.
     * 
     * @param conn
     * @param staticAlertId
     * @param logDescription
     * @param objectId
     * @throws AlertException
     */
    public static void publish(XDBaseConnection conn, StaticAlertIdentifier staticAlertId, String logDescription, String objectId) throws AlertException
    {
        // Get current time 
        Date timeStamp = new Date(System.currentTimeMillis());
        
        // Look up the alert type
        AlertType alertType = AlertType.findAlertTypeByName(conn, staticAlertId.getAlertName());

        // Fixup the detail data string that is written to the Alert Data Entry
        String detail = AlertUtility.toDetailString(conn, AlertUtility.toGenericLogString(objectId, logDescription));
        
        // Create the Alert Data Entry
        AlertDataEntry.createAlertDataEntry(conn, alertType, detail, timeStamp);
    }
    
    /**
     * Publish the "Static" Alert described by the argument Alert Identifier to the argument groups.
     * 
     * @param conn
     * @param staticAlertId
     * @param logDescription
     * @param objectId
     * @param groups
     * @throws AlertException
     */
    public static void publish(XDBaseConnection conn, StaticAlertIdentifier staticAlertId, String logDescription, String objectId, Vector groups) throws AlertException
    {
        // Get current time 
        Date timeStamp = new Date(System.currentTimeMillis());
        
        // Look up the alert type
        AlertType alertType = AlertType.findAlertTypeByName(conn, staticAlertId.getAlertName());

        // Fixup the detail data string that is written to the Alert Data Entry
        String detail = toStaticAlertDetailString(conn, logDescription, objectId);
        
        // The Alert Data Entry that gets populated
        boolean published = false;
        // The data entry is created lazily. If no group is permitted or no member subscribes,
        // nothing at all is written.
        AlertDataEntry dataEntry = null;
        
        // The users served so far, so that a member of several groups gets one inbox entry
        Vector served = new Vector();
        
        // Create an inbox entry for each subscriber who also belongs to one of the argument groups ...
        Enumeration enumeration = groups.elements();
        // The groups vector must hold only AlertUserGroup elements, or the cast below fails. An
        // empty vector publishes nothing.
        while(enumeration.hasMoreElements())
        {
            AlertUserGroup group = (AlertUserGroup)enumeration.nextElement(); 
            
            // Ensure that the alert is permitted for this group
            if (alertType.isPermitted(conn, group))
            {
                Vector members = group.getAlertUsers(conn);
                Enumeration memberEnumeration = members.elements();
                while(memberEnumeration.hasMoreElements())
                {
                    AlertUser member = (AlertUser)memberEnumeration.nextElement();
                    
                    // Ensure that the user is indeed a subscriber to the alert
                    if (!served.contains(member.getId()) && alertType.isSubscriber(conn, member))
                    {
                        // Served user ids are kept so that a member of several permitted groups
                        // gets only one inbox entry.
                        served.add(member.getId());

                        // Make sure we create the data entry the first time through ... not for every subscriber
                        if (published == false)
                        {
                            // Every inbox entry from one call points at this single data entry,
                            // which carries one timestamp.
                            dataEntry = AlertDataEntry.createAlertDataEntry(conn, alertType, detail, timeStamp);
                            published = true;
                        }

                        AlertInboxEntry.createAlertInboxEntry(conn, member, dataEntry);
                    }
                }
            }
            
        }
    }
    
    /**
     * The steps run in this order: generic log string, detail string, processed detail string. The
     * single-argument publish stops after the detail string, so the two overloads store different
     * detail text.
     */
    private static String toStaticAlertDetailString(XDBaseConnection conn, String logDescription, String objectId)
    {
        // Build the generic log string for the object
        String detailString = AlertUtility.toGenericLogString(objectId, logDescription);
        
        // Process Detail String
        detailString = AlertUtility.toDetailString(conn, detailString);
        
        // Turn the detail string into a "Processed Detail String"
        detailString = AlertUtility.toProcessedDetailString(detailString);

        // All done ...
        return detailString;
    }
}
