package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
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

/**
 * Class to represent expressions in EVV. 
 * <p>
 * Here is a list of EVV objects used in this class: 
 * <ul>
 *   <li> Class: Expression
 *    <ul>
 *     <li> Property: Expression
 *     <li> Property: Expression Name
 *     <li> Property: Description
 *     <li> Property: Is Active
 *     <li> Property: Expression Language
 *     <li> Property: Expression Type
 *     <li> Property: Associated Class
 *     <li> Property: Evaluation Mode
 *     <li> Property: Return Variable Name
 *    </ul>
 *  <li> Class: Class Properties
 *    <ul>
 *     <li> Property: Class Label
 *     <li> Property: Class Property Label
 *     <li> Property: Class Property Owner Class
 *    </ul>
 * </ul> 
 * </p>
 * @see com.i2.ds.solution.alert.object.PersistentObject
 */
public class ExploreExpression extends PersistentObject
{
    /**
     * Stored verbatim on every created expression, unlike the other values, which come from the
     * resource bundle.
     */
    private static final String EXPRESSION_LANGUAGE_PYTHON        = "Python";
    
	/**
	 * Resolved from the bundle once, at class load; these must match the labels defined in EVV.
	 */
	private static final String LABEL_CLASS                       = AlertUtility.BUNDLE.getString( "label.class.Expression" );
	private static final String LABEL_PROP_NAME                   = AlertUtility.BUNDLE.getString( "label.prop.Expression.Expression_Name" );
	private static final String LABEL_PROP_DESCRIPTION            = AlertUtility.BUNDLE.getString( "label.prop.Expression.Description" );
	private static final String LABEL_PROP_ASSOCIATEDCLASS        = AlertUtility.BUNDLE.getString( "label.prop.Expression.Associated_Class" );
	private static final String LABEL_PROP_EXPRESSION             = AlertUtility.BUNDLE.getString( "label.prop.Expression.Expression" );
	private static final String LABEL_PROP_EXPRLANG               = AlertUtility.BUNDLE.getString( "label.prop.Expression.Expression_Language" );
	private static final String LABEL_PROP_EXPRESSIONTYPE         = AlertUtility.BUNDLE.getString( "label.prop.Expression.Expression_Type" );
	private static final String LABEL_PROP_EVALUATIONMODE         = AlertUtility.BUNDLE.getString( "label.prop.Expression.Evaluation_Mode" );
	private static final String LABEL_PROP_RETURNVARIABLENAME     = AlertUtility.BUNDLE.getString( "label.prop.Expression.Return_Variable_Name" );
	private static final String LABEL_PROP_ISACTIVE               = AlertUtility.BUNDLE.getString( "label.prop.Expression.Is_Active" );

    
	private static final String EXPRESSION_TYPE_ALERT             = AlertUtility.BUNDLE.getString( "evv.Expression.Expression_Type.Alert" );
	private static final String EXPRESSION_TYPE_REGULAR           = AlertUtility.BUNDLE.getString( "evv.Expression.Expression_Type.Regular" );
	private static final String EVALUATION_MODE_ONLINE            = AlertUtility.BUNDLE.getString( "evv.Expression.Evaluation_Mode.On_Line" );
	private static final String EVALUATION_MODE_OFFLINE           = AlertUtility.BUNDLE.getString( "evv.Expression.Evaluation_Mode.Off_Line" );
	/**
	 * Written as the return variable name of every expression this class creates.
	 */
	private static final String RETURNVARIABLENAME                        = "retValue";

    
	private static final String LBL_CLASS_REFRESHCLASS            = AlertUtility.BUNDLE.getString( "label.class.Refresh_Class" );
	private static final String LBL_PROP_REFRESHCLASS_EXPRESSION  = AlertUtility.BUNDLE.getString( "label.prop.Refresh_Class.Expression" );

    /**
     * Filled lazily. Null means "not yet read", so a property whose stored value is null is
     * fetched again on every call.
     */
    private String _cachedName        = null;
    private String _cachedDescription = null;
    private String _cachedExpression  = null;
    private String _cachedExprLang    = null;

    /**
     * Private constructor for ExploreExpression.
     * @param id ID to associate with this expression.
     */
    private ExploreExpression(String id)
    {
        super(id);
    }

    /**
     * Searches for an expression by name in EVV.
     * If an expression cannot be found by this name, null is returned. 
     * @param conn An XDBaseConnection to use to when examining the EVV version of Expression.
     * @param name Name of the expression in EVV to find.
     * @return Resultant ExploreExpression object, searching by the passed name, or null if there is no match. 
     */
    public static ExploreExpression findExploreExpressionByName(XDBaseConnection conn, String name) throws AlertException
    {
        ExploreExpression ee = null;

		if ( conn != null )
		{
			try
			{
				XDClass xdclass       = conn.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform         = xdclass.getDefaultXDForm();
				XDFormProperty nameprop     = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
				// The value set on the form property acts as the filter for the executeQuery
				// below.
				nameprop.setStringValue( name );
	
				XDItemSet xditems     = xdform.getXDItemSet();
				xditems.executeQuery();
                Enumeration enumeration = xditems.allItems();
	 
                // If several expressions share the name, only the first returned is used; if none
                // match, null is returned.
                if ( enumeration.hasMoreElements() ) {
                    XDItem xditem = (XDItem) enumeration.nextElement();
                    ee = new ExploreExpression( xditem.getObjectID() );
                } 
			}
			catch( XDException xde )
			{
				throw new AlertException( xde );
			}
		}
		else
		{
			throw new AlertException( AlertUtility.BUNDLE.getString( "exception.connection_null" ));
		}
		
		return ee;
    }


    /**
     * Creates a new expression in EVV.
     * @param conn An XDBaseConnection to use to create the ExploreExpression object.
     * @param name Name of the new expression to create.
     * @param description Description of the new expression.
     * @param associatedClass Associated class of the new expression.
     * @param expression Expression to evaluate.
     * @return A new ExploreExpression object.
     */
    public static ExploreExpression createExploreExpression(XDBaseConnection conn, 
		    									  String name, 
												  String description, 
												  ExploreClass associatedClass, 
												  String expression) throws AlertException
    {
        ExploreExpression ee = null;

         // create the new item in EVV
		if ( conn != null )
		{
		    try
		    {
				XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItemSet xditems = xdform.getXDItemSet();
                // The item set is populated before a row is appended to it.
                xditems.executeQuery();
				int row = xditems.insertRowAtEnd();
				XDItem xditem = xditems.getXDItem(row);
				
				XDFormProperty nameprop             = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
				XDFormProperty descprop             = xdform.getXDFormPropertyByLabel(LABEL_PROP_DESCRIPTION);
				XDFormProperty expr                 = xdform.getXDFormPropertyByLabel(LABEL_PROP_EXPRESSION);
				XDFormProperty exprlang             = xdform.getXDFormPropertyByLabel(LABEL_PROP_EXPRLANG);
				XDFormProperty exprtype             = xdform.getXDFormPropertyByLabel(LABEL_PROP_EXPRESSIONTYPE);
				XDFormProperty assClass             = xdform.getXDFormPropertyByLabel(LABEL_PROP_ASSOCIATEDCLASS);
				XDFormProperty evalmode             = xdform.getXDFormPropertyByLabel(LABEL_PROP_EVALUATIONMODE);
				XDFormProperty retvar               = xdform.getXDFormPropertyByLabel(LABEL_PROP_RETURNVARIABLENAME);
				XDFormProperty isactive             = xdform.getXDFormPropertyByLabel(LABEL_PROP_ISACTIVE);
				
				// The row was just appended, yet the operation is insert-or-modify rather than
				// plain insert.
				xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
				xditem.setStringValue(nameprop,       name);
				xditem.setStringValue(descprop,      description);
				xditem.setStringValue(expr,          expression);
				xditem.setStringValue(exprlang,      EXPRESSION_LANGUAGE_PYTHON);
				xditem.setStringValue(exprtype,      EXPRESSION_TYPE_ALERT);
				// The associated class is resolved on the same connection and stored as a pointer,
				// not as its label. A null associatedClass throws NullPointerException here.
				XDClass assClassObj = conn.getXDClassByLabel(associatedClass.getClassLabel());
				xditem.setPointerValue(assClass,     assClassObj);
				xditem.setStringValue(evalmode,      EVALUATION_MODE_ONLINE);
				xditem.setStringValue(retvar,        RETURNVARIABLENAME);
				// New expressions are always Alert type, online mode, Python and active; callers
				// cannot choose these.
				xditem.setStringValue(isactive,      AlertUtility.TRUE);
				// One executeEdit commits all values set above. The object ID is read only after
				// it.
				xditem.executeEdit();
	
				// The returned instance starts with empty caches, so the first getter call reads
				// back from EVV.
				ee = new ExploreExpression( xditem.getObjectID() );
		    }
		    catch( XDException xde )
		    {
		    	throw new AlertException( xde );
		    }
		}
		else
		{
			throw new AlertException( AlertUtility.BUNDLE.getString( "exception.connection_null" ));
		}
		
		return ee;
	}

	/**
	 * Converts a XDObject to a ExploreExpression.
	 * @param exprObj Object representing the ExploreExpression in EVV.
	 * @return The corresponding ExploreExpression.
	 * @throws AlertException If its object ID cannot be read.
	 */
	static ExploreExpression toExploreExpression( XDObject exprObj ) throws AlertException
	{
		ExploreExpression retVal = null;

		try
		{
			// A null exprObj or any other failure surfaces as AlertException.
			final String objId = exprObj.getObjectID();
			retVal = new ExploreExpression( objId );
		}
		catch( Exception e )
		{
			throw new AlertException( e );
		}
		
		return retVal;
	}

    /**
     * Removes an expression by name in EVV.
     * If an expression cannot be found by this name, this is a no-op.
     * @param conn An XDBaseConnection to use.
     * @param name Name of the expression in EVV to delete.
     */
    public static void removeExploreExpressionByName(XDBaseConnection conn, String name) throws AlertException
    {
        if ( conn != null )
		{
            try {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();
                XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
                nameprop.setStringValue( name );

                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();
                Enumeration enumeration = xditems.allItems();
	 
                if ( enumeration.hasMoreElements() ) {
                    XDItem xditem = (XDItem)enumeration.nextElement();
                    // Only marks the expression for deletion. Nothing is committed until
                    // xditems.executeEdit below.
                    xditem.setEditOperation(XDEditOperationENC.DELETE);
					
					//When deleting an expression, also delete the Refresh_Class items (if any)
					//that point to this expression
					XDClass refreshClass = conn.getXDClassByLabel( LBL_CLASS_REFRESHCLASS );
					XDForm rcForm = refreshClass.getDefaultXDForm();
					XDFormProperty expressionProp = rcForm.getXDFormPropertyByLabel( LBL_PROP_REFRESHCLASS_EXPRESSION);
					// Filters Refresh_Class items to those pointing at this expression item.
					expressionProp.setPointerValue( xditem );
					XDItemSet rcItems = rcForm.getXDItemSet();
					rcItems.executeQuery();
					Enumeration rcEnumeration= rcItems.allItems();
					while( rcEnumeration.hasMoreElements() )
					{
						XDItem rcItem = (XDItem )rcEnumeration.nextElement();
						rcItem.setEditOperation(XDEditOperationENC.DELETE);
					}
					rcItems.removeDeletedRows();					
					// Dependent Refresh_Class items are committed before the expression itself, so
					// no item is left pointing at a deleted expression.
					rcItems.executeEdit();					
					
                } 
                // Runs even when no expression matched; then nothing is marked and the call
                // changes nothing.
                xditems.executeEdit();
            }
            catch( Exception e )
            {
                // Catches every Exception, including unchecked ones, so callers see only
                // AlertException.
                throw new AlertException( e );
            }    
		}
		else
		{
			throw new AlertException( AlertUtility.BUNDLE.getString( "exception.connection_null" ));
		}
    }

    //*****************************************************************************
    //*** P R O P E R T Y  A C C E S S O R  M E T H O D S                       ***
    //*****************************************************************************

    /**
     * {@inheritDoc}
     */
    public String getLabel(XDBaseConnection conn) throws AlertException 
    {
    	// The label of an expression is its name.
    	return getName(conn);
    }
    
    /**
     * {@inheritDoc}
     */    
    public String getName(XDBaseConnection conn) throws AlertException
    {
    	//TODO make caching an abstract feature
        if ( _cachedName == null )
        {    
            _cachedName = getStringValue( conn, LABEL_CLASS, LABEL_PROP_NAME, id );
        }
        return _cachedName;
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription(XDBaseConnection conn) throws AlertException
    {
    	//TODO make caching an abstract feature
        if ( _cachedDescription == null )
		{
            _cachedDescription = getStringValue(conn, LABEL_CLASS, LABEL_PROP_DESCRIPTION, id );
		}
        return _cachedDescription;
    }

    /**
     * {@inheritDoc}
     */
    public void setDescription(XDBaseConnection conn, String description) throws AlertException
    {
        // Cleared first so a failing write leaves no stale cached value; the next getDescription
        // re-reads from EVV.
        _cachedDescription = null;
        setStringValue(conn, LABEL_CLASS, LABEL_PROP_DESCRIPTION, id, description );
        // Cached only after the write returns without throwing.
        _cachedDescription = description;
    }

    /**
     * Gets the expression text.
     * @param conn An XDBaseConnection to use.
     * @return The expression.
     */
    public String getExpression(XDBaseConnection conn) throws AlertException
    {
		//TODO make caching an abstract feature
        if ( _cachedExpression == null )
		{
            _cachedExpression = getStringValue(conn, LABEL_CLASS, LABEL_PROP_EXPRESSION, id );
		}
        return _cachedExpression;
    }

    /**
     * Sets the expression text.
     * @param conn An XDBaseConnection to use.
     * @param expression The new expression.
     */
    public void setExpression(XDBaseConnection conn, String expression) throws AlertException
    {
        // Same order as setDescription: clear, write, then cache only on success.
        _cachedExpression = null;
        setStringValue(conn, LABEL_CLASS, LABEL_PROP_EXPRESSION, id, expression );
        _cachedExpression = expression;
    }

    /**
     * Gets the expression language.
     * @param conn An XDBaseConnection to use.
     * @return The expression language.
     */
    public String getExpressionLanguage(XDBaseConnection conn) throws AlertException
    {
		//TODO make caching an abstract feature
        if ( _cachedExprLang == null )
		{
            _cachedExprLang = getStringValue(conn, LABEL_CLASS, LABEL_PROP_EXPRLANG, id );
		}
        return _cachedExprLang;
    }

	/**
	 * Finds the Class_Properties item for a property owned by a class.
	 * @param conn An XDBaseConnection with which to examine EVV.
	 * @param sourcePropertyLabel Label of the property to look for.
	 * @param ownerClassLabel The XDClass label of the class that owns the property.
	 * @return the XDItem in the Class_Properties Form that has the specified property, or null.
	 */
	private static XDItem findClassProperty( XDBaseConnection conn, String sourcePropertyLabel, String ownerClassLabel ) throws AlertException
	{
		// Unlike the class constants, these labels are looked up in the bundle on every call.
		final String LABEL_CLASS_PROPERTIES = AlertUtility.BUNDLE.getString( "label.class.Class_Properties" );

		final String PROP_LABEL_OWNER_CLASS         = AlertUtility.BUNDLE.getString( "label.prop.Class_Properties.Class_Property_Owner_Class" );
		final String PROP_LABEL_OWNER_CLASS_LABEL   = AlertUtility.BUNDLE.getString( "label.prop.Class_Properties.Class_Label" );
		final String PROP_LABEL_PROPERTY_LABEL      = AlertUtility.BUNDLE.getString( "label.prop.Class_Properties.Class_Property_Label" );
		
        XDItem retVal = null;

		try
		{
            XDClass xdclass                              = conn.getXDClassByLabel( LABEL_CLASS_PROPERTIES );
            XDForm xdform                                = xdclass.getDefaultXDForm();
            XDFormProperty ownerClass                    = xdform.getXDFormPropertyByLabel( PROP_LABEL_OWNER_CLASS);
            // Filters on the owner class's label via the pointed primary key, not on a pointer to
            // the class itself.
            XDFormProperty ownerclasslabel               = (XDFormProperty)ownerClass.getPointedPrimaryKeyByLabel( PROP_LABEL_OWNER_CLASS_LABEL);
            ownerclasslabel.setStringValue(ownerClassLabel);
            XDFormProperty propertylabel                 = xdform.getXDFormPropertyByLabel( PROP_LABEL_PROPERTY_LABEL);
            propertylabel.setStringValue(sourcePropertyLabel);
            XDItemSet xditems                            = xdform.getXDItemSet();
	 		xditems.executeQuery();
			Enumeration enumeration = xditems.allItems();
	 
            // If several items match, only the first is returned; if none match, null is returned.
            if ( enumeration.hasMoreElements() )
            {
                retVal = (XDItem)enumeration.nextElement();
            } 
		}
		catch( Exception e )
		{
			throw new AlertException( e );
		}

        return retVal;
	}
}
