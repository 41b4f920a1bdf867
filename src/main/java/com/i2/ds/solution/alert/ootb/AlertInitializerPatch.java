/*
 * Removes alert-rule seed data from the repository reached through an XD connection and can then
 * plant fresh seed data. Either constructor stores the connection and simulate flag, runs
 * removeData, and only afterwards plants seed through AlertInitializer. removeData calls the
 * removal methods in a fixed order, and all of them share one pattern: take the class's default
 * form, optionally set filter values on it, run the query, and print each matching item's primary
 * keys. Unless simulating, each matching item is then deleted. Filters are applied as string
 * values on form properties before the query runs, either directly or through a related helper
 * form for pointed properties.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.object.ExploreAlertType;
import com.i2.ds.solution.alert.object.Term;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDRelationPath;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Helper and patch class to remove alert rule configuration seed data,
 * optionally planting new seed data afterwards.
 */
public class AlertInitializerPatch {

	/**
	 * Shared by every removal method. In the config-file constructor it is closed right after
	 * removeData, before planting starts, so planting is given the config path and credentials
	 * rather than this connection.
	 */
	protected XDConnection 	conn 						= null;
	/**
	 * When true, items are queried and printed but never deleted or edited.
	 */
	protected boolean		simulate					= true;
	
	/**
	 * One query restriction. A plain filter sets filterValue on propertyLabel of the queried
	 * class's own form. A pointed filter sets it on pointedPropertyLabel of the class that
	 * propertyLabel points to.
	 */
	protected class Filter {
		protected boolean		isPointedFilter;
		protected String		propertyLabel;
		protected String		pointedPropertyLabel;
		protected String		filterValue;
		
		public Filter(String propertyLabel, String filterValue) {
			this.isPointedFilter = false;
			this.propertyLabel = propertyLabel;
			this.pointedPropertyLabel = null;
			this.filterValue = filterValue;
		}
		
		public Filter(String propertyLabel, String pointedPropertyLabel, String filterValue) {
			this.isPointedFilter = true;
			this.propertyLabel = propertyLabel;
			this.pointedPropertyLabel = pointedPropertyLabel;
			this.filterValue = filterValue;
		}
	}
	
	/**
	 * Only the first config entry is used. Any exception, including one from planting, is printed
	 * and swallowed rather than rethrown.
	 */
	public AlertInitializerPatch(String xdapiCfg, String login, String password, boolean simulate, boolean plantSeed) {
		try {
			this.simulate = simulate;
			System.out.println("Logging in as " + login);
			File cfgfile = new File(xdapiCfg);
			XDConfigEntry[] cfgs = XDManager.readConfig(cfgfile);
			this.conn = XDManager.createXDConnection(cfgs[0], login, password);
			System.out.println("XDConnection established.");
			try {
				// The finally block closes the connection even when removal throws. In that case
				// the catch below prints the error and planting is skipped.
				removeData();
			} finally {
				conn.close();
			}
			System.out.println("XDConnection closed after removing previous seed data");
			if (plantSeed) {
				String[] args = {xdapiCfg, login, password};
				AlertInitializer.main(args);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Uses and never closes the caller's connection. Exceptions propagate, and planting reuses
	 * that same connection through AlertInitializer.initialize.
	 */
	public AlertInitializerPatch(XDConnection conn, boolean simulate, boolean plantSeed) throws Exception {
		this.conn = conn;
		this.simulate = simulate;
		removeData();
		if (plantSeed) {
			AlertInitializer.initialize(conn);
		}
	}

	/**
	 * The order matters: alert types, attributes and operators are removed first, then refresh
	 * classes and variable paths, then expressions and variables.
	 */
	protected void removeData() throws Exception {

		// Remove SCC Alert Type
		removeExploreAlertType();
		
		// Remove SCC Alert Attribute
		remove("SRM Alert Attribute");
		
		Vector<Filter> filters = new Vector<Filter>();
		Filter filter = null;
		
		// Remove SCC Alert Attribute Value
		filter = new Filter("Compounded", "YES");
		filters.clear();
		filters.add(filter);
		// The filtered pass deletes values marked Compounded = YES first, and the unfiltered pass
		// that follows removes every value that remains.
		remove("SRM Alert Attribute Value", filters);
		remove("SRM Alert Attribute Value");
		
		// Remove SCC Alert Operator
		remove("SRM Alert Operator");

		// Remove Refresh Class
		Filter expressionFilter = new Filter("Expression", "Expression Type", "Alert");
		// The filter vector is reused, so it is cleared before each query; otherwise earlier
		// filters would still narrow the next query.
		filters.clear();
		filters.add(expressionFilter);
		remove("Refresh Class", filters);
		
		// Remove the following objects associated with alert-type Expression:
		// 1. Expression Variable Path
		// 2. Expression
		// 3. Variable

		// Remove Expression Variable Path
		filter = null;
		filter = new Filter("Is Head", "YES");
		filters.clear();
		// expressionFilter limits both passes to paths whose Expression has the Alert expression
		// type. Together the two passes cover Is Head YES and then NO.
		filters.add(expressionFilter);
		filters.add(filter);
		remove("Expression Variable Path", filters);
		filter = new Filter("Is Head", "NO");
		filters.clear();
		filters.add(expressionFilter);
		filters.add(filter);
		remove("Expression Variable Path", filters);
		
		// Remove Expression 
		filter = new Filter("Expression Type", "Alert");
		filters.clear();
		filters.add(filter);
		remove("Expression", filters);
		
		// Remove Variable
		filter = new Filter("Variable Name", "*_*");
		filters.clear();
		filters.add(filter);
		remove("Variable", filters);
	}
	
	/**
	 * Follows the same query-and-print pattern as remove, but deletion is delegated to
	 * ExploreAlertType.removeExploreAlertType by object ID instead of a DELETE edit.
	 */
	public void removeExploreAlertType() throws Exception {
		String classLabel = "SRM Explore Alert Type";
		XDClass xdClass = null;
		XDForm  xdForm = null; 
		XDFormProperty[] xdProps = null; 
		XDItemSet xdItems = null; 
		Enumeration itemEnum = null; 
		int count = 0;
		
		System.out.println("Removing all items in " + classLabel + ".");
		
		xdClass = this.conn.getXDClassByLabel(classLabel);
		xdForm = xdClass.getDefaultXDForm();
		xdProps = xdForm.getXDFormProperties();
		xdItems = xdForm.getXDItemSet();
		// No filter values are set on the form, so the query returns every item of the class.
		xdItems.executeQuery();
		
		count = 0;
		// count numbers items from 1, and a count of 0 after the loop means nothing matched.
		for (itemEnum = xdItems.allItems(); itemEnum.hasMoreElements();)
		{
		    count++;
			XDItem xdItem = (XDItem) itemEnum.nextElement();

			System.out.println("Deleting item #" + count);
			print(xdItem, xdProps);
			
			if (!this.simulate) {
				ExploreAlertType.removeExploreAlertType(this.conn, xdItem.getObjectID());
			}
		}

		if (count == 0) {
			System.out.println("Nothing found to be deleted.\n");
		} else {
			System.out.println("Deletion done.\n");
		}
	}
	
	protected void remove(String classLabel) throws Exception {
		XDClass xdClass = null;
		XDForm  xdForm = null; 
		XDFormProperty[] xdProps = null; 
		XDItemSet xdItems = null; 
		Enumeration itemEnum = null; 
		int count = 0;
		
		System.out.println("Removing all items in " + classLabel + ".");
		
		xdClass = this.conn.getXDClassByLabel(classLabel);
		xdForm = xdClass.getDefaultXDForm();
		xdProps = xdForm.getXDFormProperties();
		xdItems = xdForm.getXDItemSet();
		xdItems.executeQuery();
		
		count = 0;
		for (itemEnum = xdItems.allItems(); itemEnum.hasMoreElements();)
		{
		    count++;
			XDItem xdItem = (XDItem) itemEnum.nextElement();

			System.out.println("Deleting item #" + count);
			print(xdItem, xdProps);
			
			if (!this.simulate) {
				// If this is an Alert Condition, call the SCC api to delete its
				// associated expression tree.
				// Otherwise, always mark the item with DELETE edit-operation
				if (classLabel.equals("SRM Alert Condition")) {
					System.out.println("BEFORE CALLING Term.removeTerm " + xdItem.getObjectID());
					Term.removeTerm(this.conn, xdItem.getObjectID());
					System.out.println("After CALLING Term.removeTerm ");
				} else {
					// Setting the edit operation only marks the item; executeEdit is what applies
					// the delete.
					xdItem.setEditOperation(XDEditOperationENC.DELETE);
					xdItem.executeEdit();
				}
			}
			
		}

		if (count == 0) {
			System.out.println("Nothing found to be deleted.\n");
		} else {
			System.out.println("Deletion done.\n");
		}
	}

	protected void remove(String classLabel, Vector filters) throws Exception {
		XDClass xdClass = null;
		XDForm  xdForm = null; 
		XDFormProperty[] xdProps = null; 
		XDItemSet xdItems = null; 
		Enumeration itemEnum = null; 
		int count = 0;
		
		System.out.println("Removing items in " + classLabel + ".");
		
		xdClass = this.conn.getXDClassByLabel(classLabel);
		xdForm = xdClass.getDefaultXDForm();
		xdProps = xdForm.getXDFormProperties();
		
		// Filter according to the passed-in filters
		Enumeration filterEnum = null;
		// Each element is cast to Filter, so the vector must hold only Filter objects.
		for (filterEnum = filters.elements(); filterEnum.hasMoreElements();) {
			Filter filter = (Filter) filterEnum.nextElement();
			
			if (false == filter.isPointedFilter) {
				// For regular properties, filter is obvious
				XDFormProperty xdProp = xdForm.getXDFormPropertyByLabel(filter.propertyLabel);			
				// The value set here acts as a query criterion for the executeQuery call below.
				xdProp.setStringValue(filter.filterValue);
			} else {
				// For pointed properties, insert a helper form corresponding to the pointed class at index 0
				XDForm helperForm = xdForm.getHelperXDForm();
				XDFormProperty xdProp = xdForm.getXDFormPropertyByLabel(filter.propertyLabel);	

				XDClass pointedClass = xdProp.getPointedAtXDClass();
				XDForm pointedForm = pointedClass.getDefaultXDForm();
				XDRelationPath initialPath = xdClass.getInitialXDRelationPath();
				XDRelationPath pointedPath = initialPath.getXDRelationPathOut(xdProp);
				XDForm relatedForm = helperForm.insertRelatedXDFormAt(0, pointedForm, pointedPath);
				XDFormProperty pointedProp = relatedForm.getXDFormPropertyByLabel(filter.pointedPropertyLabel);
				pointedProp.setStringValue(filter.filterValue);
			}
		}
		
		// The item set is fetched only after all filter values are set, so the query reflects
		// them.
		xdItems = xdForm.getXDItemSet();
		xdItems.executeQuery();
		
		count = 0;
		for (itemEnum = xdItems.allItems(); itemEnum.hasMoreElements();)
		{
		    count++;
			XDItem xdItem = (XDItem) itemEnum.nextElement();

			System.out.println("Deleting item #" + count);
			print(xdItem, xdProps);
			
			if (!this.simulate) {
				xdItem.setEditOperation(XDEditOperationENC.DELETE);
				xdItem.executeEdit();
			}
		}
		
		if (count == 0) {
			System.out.println("Nothing found to be deleted.\n");
		} else {
			System.out.println("Deletion done.\n");
		}
	}
	
	/**
	 * Prints only primary-key properties, one line per key. An item with no key property prints
	 * just the "Deleting..." header.
	 */
	protected void print(XDItem xdItem, XDFormProperty[] xdProps) throws Exception {
		String  key = null;
		String  value = null;
		StringBuffer message = new StringBuffer();

		message.append("Deleting...\n");
		for (int i = 0; i < xdProps.length; i++) {
			if (xdProps[i].isPrimaryKey()) {
				key = xdProps[i].getLabel();
				value = xdItem.getStringValue(xdProps[i]);
				message.append("(Key: " + key + " Value: " + value + ")\n");
			}
		}
		System.out.println(message.toString());
	}
	
	public static final void main(String[] args) {
		// Exactly five arguments are required; with any other count, only the usage line is
		// printed.
		if ((null == args) || (5 != args.length)) {
			System.out.println("Usage: AlertInitializerPatch <full path to your xdapi.cfg file> <login> <password> <simluate? YES|NO> <plant new seed-data? YES|NO>");
		} else {
			// The comparison is case-sensitive: any value other than exactly "YES" (for example
			// "yes") turns simulation off, so items are really deleted.
			boolean simulate = (args[3].equals("YES") ? true : false);
			boolean plantSeed = (args[4].equals("YES") ? true : false);
			new AlertInitializerPatch(args[0], args[1], args[2], simulate, plantSeed);
		}
	}
}
