package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * ExploreExpressionVariable can be used to query variables stored in the Variable class
 * 
 */
public class ExploreExpressionVariable extends PersistentObject {

	/**
	 * Contains the name of one reserved variable name for alert.
	 */
	public static final String VARIABLE_RETURNVALUE = "retValue";

	/**
	 * Contains the name of one reserved variable name for alert.
	 */
	public static final String VARIABLE_OBJECTID = "sysObjId";

	/**
	 * Contains the name of one reserved variable name for alert.
	 */
	public static final String VARIABLE_CURRENTTIME = "sysDate";


	// ----------------- Private constants -----------------

	private static final String LABEL_CLASS = AlertUtility.BUNDLE.getString("label.class.Variable");
	private static final String LABEL_PROP_VARIABLENAME = AlertUtility.BUNDLE.getString("label.prop.Variable.Variable_Name");
	private static final String LABEL_PROP_REPLACENULLWITH = AlertUtility.BUNDLE.getString("label.prop.Variable.Replace_Null_With");
	private static final String LABEL_PROP_SOURCEPROPERTY = AlertUtility.BUNDLE.getString("label.prop.Variable.Source_Property");



	// ----------------- Private methods -----------------

	/**
	 * Constructs an ExploreExpressionVariable for the given object id.
	 * 
	 * @param id object id of the variable
	 */
	private ExploreExpressionVariable (String id) {
		super(id);
	}

	/**
	 * Re-specializes/casts the (ambiguous) XDObject type to ExploreExpressionVariable 
	 * 
	 * @param varObj XDObject
	 * @return ExploreExpressionVariable
	 * @throws AlertException
	 */
	static ExploreExpressionVariable toExploreExpressionVariable(XDObject varObj) throws AlertException {
		ExploreExpressionVariable retVal = null;
		try {
			String id = varObj.getObjectID();
			// Only the object id is taken over, and the object's class is not checked.
			retVal = new ExploreExpressionVariable(id);
			return retVal;
		} catch (Exception e) {
			throw new AlertException(e);
		}
	}

	// ----------------- Factory methods -----------------
	
	public static ExploreExpressionVariable findExploreExpressionVariableByName(XDBaseConnection conn, String variableName
	) throws AlertException {
		ExploreExpressionVariable eev = null;

		if (conn != null) {
			try {
				XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform = xdclass.getDefaultXDForm();

				XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_VARIABLENAME);
				// Setting the name on the form property makes it the query filter for executeQuery
				// below.
				nameprop.setStringValue(variableName);

				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();

				Enumeration enumeration = xditems.allItems();
				// Only the first match is used, so further variables with the same name are
				// ignored. Null is returned when none match.
				if (enumeration.hasMoreElements()) {
					XDItem xditem = (XDItem) enumeration.nextElement();

					eev = new ExploreExpressionVariable(xditem.getObjectID()); 
				}
			} catch (XDException xde) {
				throw new AlertException(xde);
			}
		}
		else {
			// A null connection is rejected with an exception instead of returning null.
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}

		return eev;
	}

	public static ExploreExpressionVariable createExploreExpressionVariable(XDBaseConnection conn,
			String variableName,
			String sourcePropertyLabel,
			String ownerClassLabel
	) throws AlertException {
		ExploreExpressionVariable eev = null;

		if (conn != null) {
			try {
				// If sourceProperty is the pseudo property ObjectiD, the owningclass for a variable
				// has to be user assigned, otherwise it can be derived from the source property
				String theOwnerClassLabel = ownerClassLabel;
				// For any real property the owner class is recomputed from the class that declares
				// the property, so a label given by a subclass resolves to the declaring class.
				// Only "Object ID" keeps the caller's owner class label, since it has no declaring
				// class to look up.
				if(!sourcePropertyLabel.equals("Object ID")){

					XDClass ownerClass = conn.getXDClassByLabel(ownerClassLabel);
					XDForm aForm = ownerClass.getDefaultXDForm();

					XDProperty sourceProperty = aForm.getXDFormPropertyByLabel(sourcePropertyLabel);
					ownerClass = sourceProperty.getOwningXDClass();
					theOwnerClassLabel = ownerClass.getLabel();
				}

				// the Variable class is looked up by its schema label
				XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform = xdclass.getDefaultXDForm();

				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();

				// The query runs first so the item set is bound before a new row is appended to
				// it.
				int row = xditems.insertRowAtEnd();
				XDItem xditem = xditems.getXDItem(row);

				XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_VARIABLENAME);
				XDFormProperty replaceprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_REPLACENULLWITH);				
				XDFormProperty propprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_SOURCEPROPERTY);

				// INSERTORMODIFY lets the same edit path either create the row or update a
				// matching one.
				xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
				xditem.setStringValue(nameprop, variableName);
				String replaceWith = "0";

				XDClass xdpropownerclass = conn.getXDClassByLabel(theOwnerClassLabel);
				XDForm xdownerclassform = xdpropownerclass.getDefaultXDForm();

				XDFormProperty sourceprop = xdownerclassform.getXDFormPropertyByLabel(sourcePropertyLabel);

				// A missing source property, or any non-date one, keeps the numeric default "0".
				if (sourceprop != null && sourceprop.getDisplayType() == XDDataTypeENC.DATE) {
					// Date variables default to a far-future date in the session's date format.
					// For example, with a session format of yyyy-MM-dd this becomes "9999-12-31".
					replaceWith = getFormatedDate(conn, "31-DEC-9999");
				}

				xditem.setStringValue(replaceprop, replaceWith);

				// The Class_Properties row is matched on the derived owner class label, not the
				// caller's, because rows are keyed by the declaring class and property label.
				XDObject propObj = findClassProperty(conn, sourcePropertyLabel, theOwnerClassLabel);

				xditem.setPointerValue(propprop, propObj);

				// The object id is read only after executeEdit has stored the new row.
				xditem.executeEdit();

				eev = new ExploreExpressionVariable(xditem.getObjectID());

			} catch (XDException xde) {
				throw new AlertException(xde);
			}
		}
		else {
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}

		return eev;
	}

	static ExploreExpressionVariable createExploreExpressionVariable(XDBaseConnection conn,
			Attribute sourceProperty) throws AlertException {
		String varName = sourceProperty.getVariableName(conn); 
		String sourcePropertyLabel = sourceProperty.getAttributeName(conn);
		// The owner class label is taken from the attribute's associated class. It is replaced by
		// the declaring class unless the attribute is "Object ID".
		String owningClassLabel = sourceProperty.getAssociatedExploreClass(conn).getClassLabel();
		return createExploreExpressionVariable(conn, varName, sourcePropertyLabel, owningClassLabel);
	}

	static void removeExploreExpressionVariableByName(
				XDBaseConnection conn, 
				String variableName
	) throws AlertException {
		if (conn != null) {
			try {
				XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform = xdclass.getDefaultXDForm();

				XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_VARIABLENAME);
				nameprop.setStringValue(variableName);

				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();

				Enumeration enumeration = xditems.allItems();
				// Only the first variable with this name is marked for deletion. With no match,
				// nothing is marked before the edit runs.
				if (enumeration.hasMoreElements()) {
					XDItem xditem = (XDItem) enumeration.nextElement();
					xditem.setEditOperation(XDEditOperationENC.DELETE);
				}

				xditems.removeDeletedRows();
				xditems.executeEdit();
			} catch (Exception e) {
				throw new AlertException(e);
			}
		}
		else {
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}

		return;
	}

	
	// ----------------- public methods ------------------//
	
	public String getLabel(XDBaseConnection conn) throws AlertException {
		// A variable's label is its variable name.
		return getVariableName(conn);
	}

	private String _cachedVarName = null;
	public String getVariableName(XDBaseConnection conn) throws AlertException {
		// The name is read from the store once per instance and reused afterwards.
		if (_cachedVarName == null) {
			_cachedVarName = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_VARIABLENAME, id);
		}
		return _cachedVarName;
	}

	public void setVariableName(XDBaseConnection conn, String variableName) throws AlertException {
		throw new AlertException(AlertUtility.BUNDLE.getString("exception.not_implemented_yet"));
	}

	public void setSourceProperty(XDBaseConnection conn, String sourcePropertyLabel, String ownerClassLabel) throws AlertException {
		throw new AlertException(AlertUtility.BUNDLE.getString("exception.not_implemented_yet"));
	}



	// ----------------- Internal utility methods -----------------

	/**
	 * Returns the Class_Properties item describing the given property of the given owner class.
	 * 
	 * @param conn XDBaseConnection
	 * @param sourcePropertyLabel
	 * @param ownerClassLabel
	 * @return XDItem which is the found ClassPropertyItem, or null in case it was not found
	 * @throws AlertException
	 */
	private static XDItem findClassProperty(XDBaseConnection conn, String sourcePropertyLabel, String ownerClassLabel) throws AlertException {
		String LABEL_CLASS_PROPERTIES = AlertUtility.BUNDLE.getString("label.class.Class_Properties");

		String PROP_LABEL_OWNER_CLASS = AlertUtility.BUNDLE.getString("label.prop.Class_Properties.Class_Property_Owner_Class");
		String PROP_LABEL_OWNER_CLASS_LABEL = AlertUtility.BUNDLE.getString("label.prop.Class_Properties.Class_Label");
		String PROP_LABEL_PROPERTY_LABEL = AlertUtility.BUNDLE.getString("label.prop.Class_Properties.Class_Property_Label");

		XDItem retVal = null;

		try {
			XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS_PROPERTIES);
			XDForm xdform = xdclass.getDefaultXDForm();

			XDFormProperty ownerClass = xdform.getXDFormPropertyByLabel(PROP_LABEL_OWNER_CLASS);
			XDFormProperty ownerclasslabel = (XDFormProperty)ownerClass.getPointedPrimaryKeyByLabel(PROP_LABEL_OWNER_CLASS_LABEL);
			// The owner class is filtered through the label of the class that the owner pointer
			// refers to.
			ownerclasslabel.setLiteralStringValue(ownerClassLabel);

			XDFormProperty propertylabel = xdform.getXDFormPropertyByLabel(PROP_LABEL_PROPERTY_LABEL);
			propertylabel.setLiteralStringValue(sourcePropertyLabel);

			XDItemSet xditems = xdform.getXDItemSet();
			xditems.executeQuery();

			Enumeration enumeration = xditems.allItems();
			if (enumeration.hasMoreElements()) {
				// Only the first matching Class_Properties item is returned, or null when none
				// match.
				retVal = (XDItem) enumeration.nextElement();
			}

		} catch (Exception e) {
			throw new AlertException(e);
		}

		return retVal;
	}


	/**
	 * Return a formated date according to the needs of the current session connection
	 *
	 * @param conn
	 * @param sdate String representation of a date in the format <code>dd-MMM-yyyy</code>
	 * @return String representation of a date according to the needs of the current session connection
	 */
	private static String getFormatedDate(XDBaseConnection conn, String sdate) throws AlertException
	{
    	
    	try {
	    	String srmDateFormat = conn.getXDLocaleInfo().getJavaDateFormat();
	
	    	// the input uses English month abbreviations
	    	SimpleDateFormat sdfInput = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH); 
	    	// The output uses the JVM default locale for any month names in the session pattern.
	    	SimpleDateFormat sdfOutput = new SimpleDateFormat(srmDateFormat);
		    
	    	Date date = sdfInput.parse(sdate);
	    	String formatedDate = sdfOutput.format(date);
	    	
	    	return formatedDate;
    	} catch(Exception e){
    		e.printStackTrace();
    		throw new AlertException(e);
    	}
    }


}
