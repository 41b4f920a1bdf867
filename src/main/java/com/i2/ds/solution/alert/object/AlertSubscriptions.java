/*
 * Stores and queries alert subscriptions, each a row in a subscription class that links a user
 * object and an alert type object and holds a priority as text. Every method resolves the class by
 * its label and takes its default form. It then sets pointer values on form properties as
 * criteria, runs the query, and reads, edits, inserts or deletes rows. Users and alert types
 * become database objects through their ids, and rows found are turned back into AlertUser or
 * alert type instances. A null connection is rejected with an AlertException before any query, and
 * every XDException is rethrown wrapped in an AlertException.
 */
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

public class AlertSubscriptions implements AlertStrings {
    /**
     * Labels of the subscription class and its three properties are read once from the resource
     * bundle when the class loads. The class and user labels are public, while the alert-type and
     * priority labels stay private to this class.
     */
    public static final String LABEL_CLASS = AlertUtility.BUNDLE.getString("label.class.SRM_Alert_Subscription");
    public static final String LABEL_PROP_USER = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Subscription.User");
    private static final String LABEL_PROP_ALERTTYPE = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Subscription.Alert_Type");
    private static final String LABEL_PROP_PRIORITY = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Subscription.Priority");

    /**
     * Package-private test for one user's subscription to one alert type. It is true when the
     * query returns at least one row, so duplicate rows still give true.
     */
    static boolean isSubscribed(XDBaseConnection conn, AlertUser user, AlertType alertType) throws AlertException {
        if ( conn != null ) {
            try {
                // query all of the rows in the Subscription class for pointers to
                // the indicated user and pointers to the indicated alert
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();

                XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USER);
                XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);

                // Both criteria are set before getXDItemSet and executeQuery, so the query matches
                // only rows that point to both objects.
                userprop.setPointerValue(conn.getXDObject(user.getId()));
                alertprop.setPointerValue(conn.getXDObject(alertType.getId()));

                XDItemSet xditems = xdform.getXDItemSet();
                // executeQuery returns the number of matching rows, and any count above zero, such
                // as 1 or 3, counts as subscribed.
                int count = xditems.executeQuery();
                if ( count > 0 ) {
                    return true;
                }
                return false;
            } catch ( XDException xde ) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Public variant that sets only the alert-type criterion, so it answers whether any user at
     * all is subscribed to the alert type.
     */
    public static boolean isSubscribed(XDBaseConnection conn, AlertType alertType) throws AlertException {
        if ( conn != null ) {
            try {
                // query all of the rows in the Subscription class for pointers to the indicated alert
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();

                XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);

                alertprop.setPointerValue(conn.getXDObject(alertType.getId()));

                XDItemSet xditems = xdform.getXDItemSet();
                int count = xditems.executeQuery();
                if ( count > 0 ) {
                    return true;
                }
                return false;
            } catch ( XDException xde ) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Adds a subscription row after checking who may subscribe. For a private alert type only its
     * creator, compared by id, is permitted; for a public one AlertPermissions decides. A refused
     * user gets an AlertException and no row is written. No check for an existing subscription is
     * made, so calling twice for the same pair inserts two rows.
     */
    static void addSubscription(XDBaseConnection conn, AlertUser user, AlertType alertType, int priority)
                throws AlertException {
        if ( conn != null ) {
            boolean permitted = false;
            if ( !alertType.isPublic(conn) ) {
                //only allow creator to subscribe if the alert is private.
                AlertUser creator = alertType.getCreator(conn);
                if ( creator.getId().equals(user.getId()) ) {
                    permitted = true;
                }
            } else {
                // For a public alert type the creator gets no special treatment and must pass
                // AlertPermissions like any other user.
                permitted = AlertPermissions.isPermitted(conn, user, alertType);
            }
            if ( permitted ) {
                try {
                    XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                    XDForm xdform = xdclass.getDefaultXDForm();

                    XDItemSet xditems = xdform.getXDItemSet();
                    // No criteria are set here, so the query runs over the whole class before the
                    // new row is appended to the item set.
                    xditems.executeQuery();

                    // create a new row in the subscribed class
                    int row = xditems.insertRowAtEnd();
                    XDItem xditem = xditems.getXDItem(row);

                    XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
                    XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USER);
                    XDFormProperty priorityprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_PRIORITY);

                    // The edit operation is set on the new item before its values, and executeEdit
                    // at the end writes the row.
                    xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

                    XDObject alertTypeObj = conn.getXDObject(alertType.getId());
                    XDObject userObj = conn.getXDObject(user.getId());
                    xditem.setPointerValue(alertprop, alertTypeObj);
                    xditem.setPointerValue(userprop, userObj);

                    // The priority is stored as its decimal text, so 5 becomes "5", which
                    // getPriorityForUserSubscription parses back with Integer.parseInt.
                    String priorityStr = Integer.toString(priority);
                    xditem.setStringValue(priorityprop, priorityStr);
                    xditem.executeEdit();
                } catch ( XDException xde ) {
                    throw new AlertException(xde);
                }
            } else {
                throw new AlertException(AlertUtility.BUNDLE.getString("exception.user_not_permitted"));
            }
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Removes at most one subscription row for the user and alert type. When duplicates exist the
     * others remain, so isSubscribed can still return true afterwards.
     */
    static void removeSubscription(XDBaseConnection conn, AlertUser user, AlertType alertType)
                throws AlertException {
        if ( conn != null ) {
            try {
                // query all of the rows in the Subscription class for pointers to the indicated user and
                // pointers to the indicated alert then delete the first row that this query returns
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();

                XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USER);
                XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);

                userprop.setPointerValue(conn.getXDObject(user.getId()));
                alertprop.setPointerValue(conn.getXDObject(alertType.getId()));

                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();

                Enumeration enumeration = xditems.allItems();

                // Only the first matching item is marked for deletion. When nothing matches, no
                // row is marked and the two calls below run on an unchanged item set.
                if ( enumeration.hasMoreElements() ) {
                    XDItem xditem = (XDItem) enumeration.nextElement();
                    xditem.setEditOperation(XDEditOperationENC.DELETE);
                }

                // Rows marked DELETE are removed from the item set, and executeEdit then applies
                // the change.
                xditems.removeDeletedRows();
                xditems.executeEdit();
            } catch ( XDException xde ) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Returns one alert type per subscription row of the user, in query order. The Vector is empty
     * when the user has no subscriptions and holds a repeated entry when the same pair has more
     * than one row.
     */
    static Vector getSubscribedAlertTypes(XDBaseConnection conn, AlertUser user)
                throws AlertException {
        Vector retVal = new Vector();
        if ( conn != null ) {
            try {
                // query all of the rows in the Subscription class for pointers to the indicated user
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();

                XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USER);
                userprop.setPointerValue(conn.getXDObject(user.getId()));

                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();

                Enumeration enumeration = xditems.allItems();

                //iterate over the resulting rows looking up the alert types
                //and add them to the Vector
                while ( enumeration.hasMoreElements() ) {
                    XDItem xditem = (XDItem) enumeration.nextElement();
                    XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
                    XDObject alertObj = xditem.getPointerValue(alertprop);
                    // The pointer read from the row is an object of the alert type class,
                    // converted here by ExploreAlertType.
                    AlertType at = ExploreAlertType.toExploreAlertType(alertObj);
                    retVal.add(at);
                }
                return retVal;
            } catch ( XDException xde ) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Mirrors getSubscribedAlertTypes: it filters by alert type and collects the user each row
     * points to, converted by AlertUser.toAlertUser.
     */
    static Vector getSubscribers(XDBaseConnection conn, AlertType alertType)
                throws AlertException {
        Vector retVal = new Vector();
        if ( conn != null ) {
            try {
                // query all of the rows in the Subscription class for pointers to the indicated alert
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();

                XDFormProperty alerttypeprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
                alerttypeprop.setPointerValue(conn.getXDObject(alertType.getId()));

                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();

                Enumeration enumeration = xditems.allItems();

                //iterate over the resulting rows looking up the users
                //and add them to the Vector
                while ( enumeration.hasMoreElements() ) {
                    XDItem xditem = (XDItem) enumeration.nextElement();
                    XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USER);
                    XDObject userObj = xditem.getPointerValue(userprop);
                    AlertUser user = AlertUser.toAlertUser(userObj);
                    retVal.add(user);
                }
                return retVal;
            } catch ( XDException xde ) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }


    /**
     * Returns the priority of the first row matching the user and alert type, or 0 when no row
     * matches. A caller therefore sees 0 both for no subscription and for a stored priority of 0.
     */
    public static int getPriorityForUserSubscription(XDBaseConnection conn, AlertUser user, AlertType alertType)
                throws AlertException {
        int priority = 0;
        if ( conn != null ) {
            try {
                // query all of the rows in the Subscription class for pointers to the indicated user and alert
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();

                XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USER);
                XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);

                userprop.setPointerValue(conn.getXDObject(user.getId()));
                alertprop.setPointerValue(conn.getXDObject(alertType.getId()));

                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();
                Enumeration enumeration = xditems.allItems();

                if ( enumeration.hasMoreElements() ) {
                    XDItem xditem = (XDItem) enumeration.nextElement();
                    XDFormProperty priorityprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_PRIORITY);
                    // Integer.parseInt throws NumberFormatException when the stored text is not a
                    // whole number. That exception is not an XDException, so it passes through
                    // unwrapped.
                    priority = Integer.parseInt(xditem.getStringValue(priorityprop));
                }
                return priority;
            } catch ( XDException xde ) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Rewrites the priority on the first matching row only. When the user has no subscription to
     * the alert type, nothing is written and no exception is raised.
     */
    public static void setPriorityForUserSubscription(XDBaseConnection conn, AlertUser user, AlertType alertType, int priority)
                throws AlertException {
        if ( conn != null ) {
            try {
                // query all of the rows in the Subscription class for pointers to the indicated user and alert
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();

                XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_USER);
                XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);

                userprop.setPointerValue(conn.getXDObject(user.getId()));
                alertprop.setPointerValue(conn.getXDObject(alertType.getId()));

                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();
                Enumeration enumeration = xditems.allItems();

                if ( enumeration.hasMoreElements() ) {
                    XDItem xditem = (XDItem) enumeration.nextElement();
                    XDFormProperty priorityprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_PRIORITY);
                    xditem.setStringValue(priorityprop, Integer.toString(priority));
                    xditem.executeEdit();
                }
            } catch ( XDException xde ) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }
}
