/*
 * Stores and queries subscription records that tie a subscriber, an ExploreAlertType and an
 * optional ExploreItem together in one class of the XD store. Every method opens the class's
 * default form and sets pointer properties either to narrow a query or to fill a new row. It then
 * reads the item pointers back as ExploreItems, inserts rows with INSERTORMODIFY, or marks rows
 * DELETE and commits them with executeEdit. All methods are package-private, throw AlertException
 * for a null connection, and wrap any other failure in AlertException.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertStrings;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;

import java.util.Enumeration;
import java.util.Vector;

public class AlertableItems implements AlertStrings {

	public static final String LABEL_CLASS =
		AlertUtility.BUNDLE.getString("label.class.SRM_Alertable_Item");
	
	public static final String LABEL_PROP_ALERTTYPE =
		AlertUtility.BUNDLE.getString("label.prop.SRM_Alertable_Item.Alert_Type");
	public static final String LABEL_PROP_SUBSCRIBER =
		AlertUtility.BUNDLE.getString("label.prop.SRM_Alertable_Item.User");
	private static final String LABEL_PROP_ALERTABLEITEM =
		AlertUtility.BUNDLE.getString("label.prop.SRM_Alertable_Item.Alertable_Item");
	
	static Vector /*ExploreItem*/ getAlertableItems(final XDBaseConnection conn, final ExploreAlertType alertType, final AlertUser subscriber) throws AlertException {
		final Vector retVal = new Vector();
		if ( conn != null ) {
			try {
				final XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				final XDForm xdform = xdclass.getDefaultXDForm();
				final XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_SUBSCRIBER);
				final XDFormProperty itemprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTABLEITEM);
				
				// Subscriber and alert type pointers are both set before executeQuery, so only
				// records matching both are read.
				userprop.setPointerValue(conn.getXDObject(subscriber.getId()));
				
				final XDFormProperty alerttypeprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
				alerttypeprop.setPointerValue(conn.getXDObject(alertType.getId()));
				
				final XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				Enumeration enumeration = xditems.allItems();
				while (enumeration.hasMoreElements()) {
					final XDItem xditem = (XDItem)enumeration.nextElement();
					// The item pointer is read through itemprop, which is fetched once before the
					// loop, and results keep the query's order without deduplication.
					final XDObject itemObj = xditem.getPointerValue(itemprop);
					final ExploreItem item = ExploreItem.toExploreItem(itemObj);
					retVal.add(item);
				}
			} catch (Exception e) {
				throw new AlertException(e);
			}
		} else {
			// Unlike the link queries in AlertUserToUserGroupLink, a null connection here is an
			// error rather than an empty result.
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		return retVal;
	}
	
	static void addAlertableItem(final XDBaseConnection conn, final ExploreAlertType alertType, final AlertUser subscriber,
			final ExploreItem exploreItem) throws AlertException {
		if (conn != null) {
			try {
				final XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				final XDForm xdform = xdclass.getDefaultXDForm();
				final XDItemSet xditems = xdform.getXDItemSet();
				// The query runs before insertRowAtEnd, so the new row is appended to a loaded
				// item set, and the returned index is then used to fetch that row.
				xditems.executeQuery();
				int row = xditems.insertRowAtEnd();
				XDItem xditem = xditems.getXDItem(row);
				

				final XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
				final XDFormProperty itemprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTABLEITEM);
				final XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_SUBSCRIBER);

				// INSERTORMODIFY is set before the pointer values, and executeEdit below then
				// commits this single row.
				xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
				
				final XDObject alertTypeObj = conn.getXDObject(alertType.getId());
				final XDObject userObj = conn.getXDObject(subscriber.getId());

				// A null exploreItem leaves the item pointer unset, so the written record holds
				// only the subscriber and alert type.
				if (exploreItem != null) {
					final XDObject itemObj = conn.getXDObject(exploreItem.getId());
					xditem.setPointerValue(itemprop, itemObj);
				}
				xditem.setPointerValue(alertprop, alertTypeObj);
				
				xditem.setPointerValue(userprop, userObj);				
				xditem.executeEdit();
			} catch (Exception e) {
				throw new AlertException(e);
			}
		} else {
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
	}

	static void addAlertableItems(final XDBaseConnection conn, final ExploreAlertType alertType, final AlertUser subscriber,
			final Vector /*ExploreItem*/ exploreItems) throws AlertException {
		if (conn != null) {
			try {
				// The alert type and subscriber objects are resolved once and reused for every
				// inserted row.
				final XDObject alertTypeObj = conn.getXDObject(alertType.getId());
				final XDObject userObj = conn.getXDObject(subscriber.getId());

				final XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				final XDForm xdform = xdclass.getDefaultXDForm();

				final XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
				final XDFormProperty itemprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTABLEITEM);
				final XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_SUBSCRIBER);

				final XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				// An empty Vector still runs the initial query but inserts nothing.
				Enumeration enumeration = exploreItems.elements();
				while (enumeration.hasMoreElements()) {
					final ExploreItem exploreItem = (ExploreItem)enumeration.nextElement();
					
					int row = xditems.insertRowAtEnd();
					XDItem xditem = xditems.getXDItem(row);

					xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
					// Null entries are written as rows without an item pointer, as in
					// addAlertableItem.
					if (exploreItem != null) {
						final XDObject itemObj = conn.getXDObject(exploreItem.getId());
						xditem.setPointerValue(itemprop, itemObj);
					}
					xditem.setPointerValue(alertprop, alertTypeObj);
					
					xditem.setPointerValue(userprop, userObj);				
					xditem.executeEdit();
					// The set is re-queried after each commit, so each following insertRowAtEnd
					// works on a freshly queried set. Because there is one executeEdit per item,
					// an error part-way leaves the earlier rows written.
					xditems.executeQuery();					
				}
			} catch (Exception e) {
				throw new AlertException(e);
			}
		} else {
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
	}

	static void removeAlertableItem(final XDBaseConnection conn, final ExploreAlertType alertType, final AlertUser subscriber,
			final ExploreItem exploreItem) throws AlertException {
		if ( conn != null ) {
			try {
				final XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				final XDForm xdform = xdclass.getDefaultXDForm();
				final XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_SUBSCRIBER);
				// All three pointers are set as criteria, so the query targets the record for this
				// exact subscriber, alert type and item. A null exploreItem fails with an
				// AlertException because its ID is read.
				userprop.setPointerValue(conn.getXDObject(subscriber.getId()));
				final XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
				alertprop.setPointerValue(conn.getXDObject(alertType.getId()));

				final XDFormProperty itemprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTABLEITEM);
				itemprop.setPointerValue(conn.getXDObject(exploreItem.getId()));

				final XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				Enumeration enumeration = xditems.allItems();
				
				// Only the first matching row is marked for deletion, and any further matches are
				// left in place.
				if ( enumeration.hasMoreElements() ) {
					final XDItem xditem = (XDItem)enumeration.nextElement();					
					
					xditem.setEditOperation(XDEditOperationENC.DELETE);
				}

				// With no matching record nothing is marked, and both calls still run.
				xditems.removeDeletedRows();
				xditems.executeEdit();
				
			} catch (Exception e) {
				throw new AlertException(e);
			}
		} else {
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
	}

	static void removeAlertableItems(final XDBaseConnection conn, final ExploreAlertType alertType, final AlertUser subscriber,
			final Vector /*ExploreItem*/ exploreItems) throws AlertException {
		if ( conn != null ) {
			// Make query string...
			final StringBuffer queryString = new StringBuffer();
			Enumeration enumeration = exploreItems.elements();
			// The first ID is appended without a separator and each later one is prefixed with a
			// bar, so items with IDs A, B and C give "A|B|C".
			if ( enumeration.hasMoreElements() ) {
				final ExploreItem exploreItem = (ExploreItem)enumeration.nextElement();
				queryString.append(exploreItem.getId());
			}
			
			while (enumeration.hasMoreElements()) {
				final ExploreItem exploreItem = (ExploreItem)enumeration.nextElement();
				queryString.append("|");
				queryString.append(exploreItem.getId());
			}
			
			try {
				final XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				final XDForm xdform = xdclass.getDefaultXDForm();
				final XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_SUBSCRIBER);
				userprop.setPointerValue(conn.getXDObject(subscriber.getId()));
				final XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
				alertprop.setPointerValue(conn.getXDObject(alertType.getId()));

				// The joined IDs are set as a string value on the item property rather than as a
				// pointer, unlike the single-item removal.
				final XDFormProperty itemprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTABLEITEM);
				// Query by Or query string...
				itemprop.setStringValue(queryString.toString());

				final XDItemSet xditems = xdform.getXDItemSet();
				// executeQuery returns the matched row count, and the DELETE edit is applied to
				// the whole set and committed only when at least one row matched.
				int numrows = xditems.executeQuery();
				if ( numrows > 0 ) {
					xditems.setEditOperation(XDEditOperationENC.DELETE);
					xditems.executeEdit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new AlertException(e);
			}
		} else {
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
	}

	/**
	 * This overload takes no item list and removes every record for this subscriber and alert
	 * type, whatever item it points to.
	 */
	static void removeAlertableItems(final XDBaseConnection conn, final ExploreAlertType alertType, final AlertUser subscriber) throws AlertException {
		if ( conn != null ) {
			try {
				final XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				final XDForm xdform = xdclass.getDefaultXDForm();
				final XDFormProperty userprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_SUBSCRIBER);
				userprop.setPointerValue(conn.getXDObject(subscriber.getId()));
				final XDFormProperty alertprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ALERTTYPE);
				alertprop.setPointerValue(conn.getXDObject(alertType.getId()));

				final XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				Enumeration enumeration = xditems.allItems();
				
				// Unlike removeAlertableItem, every returned row is marked DELETE before the
				// single commit.
				while ( enumeration.hasMoreElements() ) {
					final XDItem xditem = (XDItem)enumeration.nextElement();					
					
					xditem.setEditOperation(XDEditOperationENC.DELETE);
				}

				xditems.removeDeletedRows();
				xditems.executeEdit();
				
			} catch (Exception e) {
				throw new AlertException(e);
			}
		} else {
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
	}
	
}
