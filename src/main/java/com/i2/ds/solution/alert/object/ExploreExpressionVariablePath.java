/*
 * Wraps one node of a chain of Expression Variable Path records in the XD repository, each linking
 * an expression to a variable, and knows the node only by its object id. Static factories create
 * nodes: a final node holds just the expression, the variable and a head flag, while an
 * intermediate node also stores a pointer direction, a Pointer Class Properties item and a Next
 * link to a node that is already saved, so a chain is built from its tail. Lookups set criteria on
 * the class's default form and then run a query. Instance getters read properties lazily and cache
 * them per object. Removal follows Next links recursively and deletes the tail before each node.
 */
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
 * Holds only the repository object id passed to the private constructor; every other property is
 * read on demand through the inherited helpers and kept in the cache fields below.
 */
public class ExploreExpressionVariablePath extends PersistentObject
{
    /**
     * Class and property labels are read from the resource bundle once, when the class is
     * initialised, so a missing key makes class initialisation fail rather than a single call.
     */
    private static final String LABEL_CLASS = AlertUtility.BUNDLE.getString("label.class.Expression_Variable_Path");
    private static final String LABEL_PROP_POINTERTYPE = AlertUtility.BUNDLE.getString("label.prop.Expression_Variable_Path.Pointer_Type");
    private static final String LABEL_PROP_ISHEAD = AlertUtility.BUNDLE.getString("label.prop.Expression_Variable_Path.Is_Head");
    private static final String LABEL_PROP_EXPRESSION = AlertUtility.BUNDLE.getString("label.prop.Expression_Variable_Path.Expression");
    private static final String LABEL_PROP_VARIABLE = AlertUtility.BUNDLE.getString("label.prop.Expression_Variable_Path.Variable");
    private static final String LABEL_PROP_POINTER = AlertUtility.BUNDLE.getString("label.prop.Expression_Variable_Path.Pointer");
    private static final String LABEL_PROP_NEXT = AlertUtility.BUNDLE.getString("label.prop.Expression_Variable_Path.Next");

    /**
     * These are the stored values of the Pointer Type property: the intermediate factory writes
     * one of them according to isOutgoingPointer, and getPointerType returns the stored string
     * unchanged.
     */
    private static final String POINTERTYPE_OUTGOING = AlertUtility.BUNDLE.getString("evv.Expression_Variable_Path.Pointer_Type.Outgoing");
    private static final String POINTERTYPE_INCOMING = AlertUtility.BUNDLE.getString("evv.Expression_Variable_Path.Pointer_Type.Incoming");

    /**
     * Lazy caches filled on the first getter call; null means not loaded yet, so a property that
     * reads back as null is fetched again on every call. Nothing resets these fields, so a wrapper
     * keeps the values it first read.
     */
    private String _cachedPointerType = null;
    /**
     * Keeps the raw stored string rather than a boolean; isHead compares it with AlertUtility.TRUE
     * on each call.
     */
    private String _isHead = null;
    private ExploreExpression _cachedExpression = null;
    private ExploreExpressionVariable _cachedVariable = null;
    private ExploreExpressionVariablePath _cachedNext = null;


    /**
     * Private, so instances come only from the static factories and getNext, each of which passes
     * an object id taken from the repository.
     */
    private ExploreExpressionVariablePath(String id)
    {
        super(id);
    }


    /**
     * Package-private lookup by id, used by removal: the inherited findXDItem searches the default
     * form, and the item's object id is wrapped in a new instance, or null is returned when that
     * id is null. XDException is rethrown as AlertException, and a null connection raises
     * AlertException with the bundled connection message.
     */
    static ExploreExpressionVariablePath findExploreExpressionVariablePath(XDBaseConnection conn, String id) throws AlertException
    {
        ExploreExpressionVariablePath path = null;
        if (conn != null)
        {
            try
            {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);

                XDForm xdform = xdclass.getDefaultXDForm();

                XDItem xditem = findXDItem(xdform, id);

                String objId = null;
                objId = xditem.getObjectID();

                if (objId != null)
                {
                    path = new ExploreExpressionVariablePath(objId);
                }

            } catch (XDException xde)
            {
                throw new AlertException(xde);
            }

            return path;
        } else
        {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }


    /**
     * Returns the first path record whose expression, variable and head flag match the arguments,
     * or null when the query finds no rows. Only these three properties are used as criteria;
     * Pointer Type, Pointer and Next are not. The criteria are set on the form properties before
     * the item set is fetched and queried.
     */
    public static ExploreExpressionVariablePath findFinalExploreExpressionVariablePath(XDBaseConnection conn, ExploreExpression associatedExpression, ExploreExpressionVariable associatedExpressionVariable, boolean isHead) throws AlertException
    {
        ExploreExpressionVariablePath path = null;
        if (conn != null)
        {
            try
            {
                //------------------------------------------------------------------
                // Get Class
                //------------------------------------------------------------------
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);

                //------------------------------------------------------------------
                // Get Form
                //------------------------------------------------------------------
                XDForm xdform = xdclass.getDefaultXDForm();

                //------------------------------------------------------------------
                // Get Links (Expression, Variable)
                //------------------------------------------------------------------
                XDFormProperty expression = xdform.getXDFormPropertyByLabel(LABEL_PROP_EXPRESSION);
                XDFormProperty variable = xdform.getXDFormPropertyByLabel(LABEL_PROP_VARIABLE);
                XDFormProperty ishead = xdform.getXDFormPropertyByLabel(LABEL_PROP_ISHEAD);

                //------------------------------------------------------------------
                // Set Criteria
                //------------------------------------------------------------------
                XDObject exprObj = conn.getXDObject(associatedExpression.getId());
                // The criterion is the repository object for the expression, resolved through its
                // id; the variable below is resolved the same way.
                expression.setPointerValue(exprObj);

                XDObject varObj = conn.getXDObject(associatedExpressionVariable.getId());
                variable.setPointerValue(varObj);

                // The flag is stored as the bundle's TRUE or FALSE string, which is the same
                // representation isHead later compares against.
                ishead.setStringValue(((isHead) ? AlertUtility.TRUE : AlertUtility.FALSE));


                //------------------------------------------------------------------
                // Query Items
                //------------------------------------------------------------------
                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();

                //------------------------------------------------------------------
                // Return First Item
                //------------------------------------------------------------------
                Enumeration enumeration = xditems.allItems();
                // Only the first enumerated item is used; any further matches are ignored.
                if (enumeration.hasMoreElements())
                {
                    XDItem xditem = (XDItem) enumeration.nextElement();

                    //------------------------------------------------------------------
                    // Get Object Id
                    //------------------------------------------------------------------
                    String objId = null;
                    objId = xditem.getObjectID();

                    path = new ExploreExpressionVariablePath(objId);
                }
            } catch (XDException xde)
            {
                throw new AlertException(xde);
            }

            return path;
        } else
        {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Inserts a new path record that holds only the expression and variable links and the head
     * flag. Pointer Type, Pointer and Next are left unset, which lets the node end a chain.
     * Returns a wrapper around the new record's object id. Errors and a null connection are
     * handled as in the lookup methods.
     */
    public static ExploreExpressionVariablePath createFinalExploreExpressionVariablePath(XDBaseConnection conn, ExploreExpression associatedExpression, ExploreExpressionVariable associatedExpressionVariable, boolean isHead) throws AlertException
    {
        ExploreExpressionVariablePath path = null;
        if (conn != null)
        {
            try
            {
                //------------------------------------------------------------------
                // Get Class
                //------------------------------------------------------------------
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);

                //------------------------------------------------------------------
                // Get Form
                //------------------------------------------------------------------
                XDForm xdform = xdclass.getDefaultXDForm();

                //------------------------------------------------------------------
                // Insert and Get Item
                //------------------------------------------------------------------
                XDItemSet xditems = xdform.getXDItemSet();
                // The item set is queried first, then a row is appended at its end; the item for
                // that row is filled in and saved below.
                xditems.executeQuery();
                int row = xditems.insertRowAtEnd();
                XDItem xditem = xditems.getXDItem(row);

                //------------------------------------------------------------------
                // Get Form Properties
                //------------------------------------------------------------------
                XDFormProperty ishead = xdform.getXDFormPropertyByLabel(LABEL_PROP_ISHEAD);
                XDFormProperty expression = xdform.getXDFormPropertyByLabel(LABEL_PROP_EXPRESSION);
                XDFormProperty variable = xdform.getXDFormPropertyByLabel(LABEL_PROP_VARIABLE);

                //------------------------------------------------------------------
                // Set Insert Mode
                //------------------------------------------------------------------
                xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

                //------------------------------------------------------------------
                // Set Links (Expression, Variable)
                //------------------------------------------------------------------
                XDObject exprObj = conn.getXDObject(associatedExpression.getId());
                // Pointer values are set on the item itself here, unlike the lookup, which sets
                // them as query criteria on the form properties.
                xditem.setPointerValue(expression, exprObj);

                XDObject varObj = conn.getXDObject(associatedExpressionVariable.getId());
                xditem.setPointerValue(variable, varObj);

                //------------------------------------------------------------------
                // Set Properties
                //------------------------------------------------------------------
                xditem.setStringValue(ishead, (isHead) ? AlertUtility.TRUE : AlertUtility.FALSE);

                //------------------------------------------------------------------
                // Save
                //------------------------------------------------------------------
                xditem.executeEdit();

                //------------------------------------------------------------------
                // Get Object Id
                //------------------------------------------------------------------
                String objId = null;
                // The object id is read after executeEdit, so it refers to the saved record.
                objId = xditem.getObjectID();

                path = new ExploreExpressionVariablePath(objId);

            } catch (XDException xde)
            {
                throw new AlertException(xde);
            }

            return path;
        } else
        {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Inserts a path record that carries the expression, the variable and the head flag, plus a
     * pointer direction, the Pointer Class Properties item selected by pointerPropertyLabel and
     * owningClassLabel, and a Next link to nextPath. nextPath is required and must already be
     * saved, because its object is resolved from its id. Example: for a chain A to B to F, create
     * final node F first, then B with next F, then A with next B and isHead true.
     */
    public static ExploreExpressionVariablePath createIntermediateExploreExpressionVariablePath(
            XDBaseConnection conn,
            ExploreExpression associatedExpression,
            ExploreExpressionVariable associatedExpressionVariable,
            boolean isHead,
            boolean isOutgoingPointer,
            String pointerPropertyLabel,
            String owningClassLabel,
            ExploreExpressionVariablePath nextPath) throws AlertException
    {
        ExploreExpressionVariablePath path = null;
        if (conn != null)
        {
            try
            {
                //------------------------------------------------------------------
                // Get Class
                //------------------------------------------------------------------
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);

                //------------------------------------------------------------------
                // Get Form
                //------------------------------------------------------------------
                XDForm xdform = xdclass.getDefaultXDForm();

                //------------------------------------------------------------------
                // Insert and Get Item
                //------------------------------------------------------------------
                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();
                int row = xditems.insertRowAtEnd();
                XDItem xditem = xditems.getXDItem(row);

                //------------------------------------------------------------------
                // Get Form Properties
                //------------------------------------------------------------------
                XDFormProperty pointertype = xdform.getXDFormPropertyByLabel(LABEL_PROP_POINTERTYPE);
                XDFormProperty ishead = xdform.getXDFormPropertyByLabel(LABEL_PROP_ISHEAD);
                XDFormProperty expression = xdform.getXDFormPropertyByLabel(LABEL_PROP_EXPRESSION);
                XDFormProperty variable = xdform.getXDFormPropertyByLabel(LABEL_PROP_VARIABLE);
                XDFormProperty pointer = xdform.getXDFormPropertyByLabel(LABEL_PROP_POINTER);
                XDFormProperty next = xdform.getXDFormPropertyByLabel(LABEL_PROP_NEXT);

                //------------------------------------------------------------------
                // Set Links (Expression, Variable)
                //------------------------------------------------------------------
                XDObject exprObj = conn.getXDObject(associatedExpression.getId());
                xditem.setPointerValue(expression, exprObj);

                XDObject varObj = conn.getXDObject(associatedExpressionVariable.getId());
                xditem.setPointerValue(variable, varObj);

                //------------------------------------------------------------------
                // Set Insert Mode
                //------------------------------------------------------------------
                xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

                //------------------------------------------------------------------
                // Set Properties
                //------------------------------------------------------------------
                xditem.setStringValue(ishead, (isHead) ? AlertUtility.TRUE : AlertUtility.FALSE);
                // Example: isOutgoingPointer true stores POINTERTYPE_OUTGOING and false stores
                // POINTERTYPE_INCOMING; getPointerType later returns the same string.
                xditem.setStringValue(pointertype, (isOutgoingPointer) ? POINTERTYPE_OUTGOING : POINTERTYPE_INCOMING);

                String chkValue = (isOutgoingPointer ? POINTERTYPE_OUTGOING : POINTERTYPE_INCOMING);

                //------------------------------------------------------------------
                // Set Pointer Property
                //------------------------------------------------------------------
                XDItem pointerItem = findPointerClassProperty(conn, pointerPropertyLabel, owningClassLabel);
                // The Pointer link is set to whatever findPointerClassProperty returned, which is
                // null when no Pointer Class Properties record matched.
                xditem.setPointerValue(pointer, pointerItem);

                //------------------------------------------------------------------
                // Set Next Path
                //------------------------------------------------------------------
                XDObject nextObj = conn.getXDObject(nextPath.getId());
                // Links this node to the next one; a final node has no such link, and that is what
                // ends getNext traversal.
                xditem.setPointerValue(next, nextObj);

                //------------------------------------------------------------------
                // Save
                //------------------------------------------------------------------
                xditem.executeEdit();

                //------------------------------------------------------------------
                // Get Object Id
                //------------------------------------------------------------------
                String objId = null;
                objId = xditem.getObjectID();

                path = new ExploreExpressionVariablePath(objId);

            } catch (XDException xde)
            {
                throw new AlertException(xde);
            }

            return path;
        } else
        {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }


    /**
     * Deletes a path and every node reachable through Next. It recurses to the tail first and
     * removes each record on the way back, so the chain A to B to C is deleted in the order C, B,
     * A. The recursion depth equals the length of the chain.
     */
    static void removeExploreExpressionVariablePath(XDBaseConnection conn, String id) throws AlertException
    {
        try
        {
            ExploreExpressionVariablePath exprPath = findExploreExpressionVariablePath(conn, id);
            ExploreExpressionVariablePath nextPath = exprPath.getNext(conn);
            if (nextPath != null)
            {
                removeExploreExpressionVariablePath(conn, nextPath.getId());
            }

            // Runs only after the rest of the chain has been removed, so each node is deleted
            // after every node that follows it.
            removeXDItem(conn, LABEL_CLASS, id);

        } catch (XDException xde)
        {
            throw new AlertException(xde);
        }
    }


    /**
     * The label is the object id itself; the connection is not used.
     */
    public String getLabel(XDBaseConnection conn) throws AlertException
    {
        return getId();
    }


    /**
     * Reads the Pointer Type string on the first call and caches it. A null result is not cached,
     * so the next call reads it again.
     */
    public String getPointerType(XDBaseConnection conn) throws AlertException
    {
        if (_cachedPointerType == null)
        {
            _cachedPointerType = getStringValue(conn, LABEL_CLASS, LABEL_PROP_POINTERTYPE, id);
        }
        return _cachedPointerType;
    }


    /**
     * Any stored value other than AlertUtility.TRUE gives false; the string is fetched once and
     * then reused.
     */
    public boolean isHead(XDBaseConnection conn) throws AlertException
    {
        if (_isHead == null)
        {
            _isHead = getStringValue(conn, LABEL_CLASS, LABEL_PROP_ISHEAD, id);
        }
        return _isHead.equals(AlertUtility.TRUE);
    }


    /**
     * Follows the Expression pointer and converts it with ExploreExpression.toExploreExpression,
     * caching the result. Returns null when the pointer is empty or has no object id. Any
     * exception from the conversion is wrapped in AlertException.
     */
    public ExploreExpression getExploreExpression(XDBaseConnection conn) throws AlertException
    {
        if (_cachedExpression == null)
        {
            XDObject exprObj = getPointerValue(conn, LABEL_CLASS, LABEL_PROP_EXPRESSION, id);

            try
            {
                if (exprObj != null && exprObj.getObjectID() != null)
                {
                    _cachedExpression = ExploreExpression.toExploreExpression(exprObj);
                }
            } catch (Exception e)
            {
                throw new AlertException(e);
            }
        }

        return _cachedExpression;
    }


    /**
     * Same pattern as getExploreExpression: follows the Variable pointer, converts it and caches
     * it, and returns null when the pointer is empty or has no object id.
     */
    public ExploreExpressionVariable getExploreExpressionVariable(XDBaseConnection conn) throws AlertException
    {
        if (_cachedVariable == null)
        {
            XDObject varObj = getPointerValue(conn, LABEL_CLASS, LABEL_PROP_VARIABLE, id);

            try
            {
                if (varObj != null && varObj.getObjectID() != null)
                {
                    _cachedVariable = ExploreExpressionVariable.toExploreExpressionVariable(varObj);
                }
            } catch (Exception e)
            {
                throw new AlertException(e);
            }
        }

        return _cachedVariable;
    }


    public String getPointerPropertyLabel(XDBaseConnection conn) throws AlertException
    {
        throw new AlertException(AlertUtility.BUNDLE.getString("exception.not_implemented_yet"));
    }


    public String getPointerOwnerClassLabel(XDBaseConnection conn) throws AlertException
    {
        throw new AlertException(AlertUtility.BUNDLE.getString("exception.not_implemented_yet"));
    }


    /**
     * Wraps the object id of the Next pointer in a new path instance and caches it. Returns null
     * for the last node of a chain, which is the condition that stops the recursion in
     * removeExploreExpressionVariablePath.
     */
    public ExploreExpressionVariablePath getNext(XDBaseConnection conn) throws AlertException
    {
        if (_cachedNext == null)
        {
            XDObject pathObj = getPointerValue(conn, LABEL_CLASS, LABEL_PROP_NEXT, id);

            try
            {
                // Checks pathObj for null before asking for its id, so an empty pointer yields
                // null rather than a call on a null object.
                String pathObjId = (pathObj != null) ? pathObj.getObjectID() : null;
                if (pathObj != null && pathObjId != null)
                {
                    _cachedNext = new ExploreExpressionVariablePath(pathObjId);
                }
            } catch (Exception e)
            {
                throw new AlertException(e);
            }
        }

        return _cachedNext;
    }


    /**
     * Finds the Pointer Class Properties item whose owner class has the Class Label
     * ownerClassLabel and whose property label is pointerPropertyLabel. Returns the first match,
     * or null when there is none. The bundle labels are read before the try, so a missing key
     * escapes as the bundle's own exception; anything thrown after that point is wrapped in
     * AlertException.
     */
    private static XDItem findPointerClassProperty(XDBaseConnection conn, String pointerPropertyLabel, String ownerClassLabel) throws AlertException
    {

        String LABEL_POINTER_CLASS_PROPERTIES = AlertUtility.BUNDLE.getString("label.class.Pointer_Class_Properties");

        String PROP_LABEL_POINTER_OWNER_CLASS = AlertUtility.BUNDLE.getString("label.prop.Pointer_Class_Properties.Pointer_Owner_Class");
        String PROP_LABEL_POINTER_OWNER_CLASS_LABEL = AlertUtility.BUNDLE.getString("label.prop.Pointer_Class_Properties.Class_Label");
        String PROP_LABEL_POINTER_PROPERTY_LABEL = AlertUtility.BUNDLE.getString("label.prop.Pointer_Class_Properties.Pointer_Class_Property_Label");

        XDItem retVal = null;
        try
        {
            //-----------------------------------------------------------------------------------------------
            //  Get Pointer Class Property Form
            //-----------------------------------------------------------------------------------------------
            XDClass xdclass = conn.getXDClassByLabel(LABEL_POINTER_CLASS_PROPERTIES);
            XDForm xdform = xdclass.getDefaultXDForm();

            //-----------------------------------------------------------------------------------------------
            //  Get Owner Class Label Property
            //-----------------------------------------------------------------------------------------------
            XDFormProperty ownerClass = xdform.getXDFormPropertyByLabel(PROP_LABEL_POINTER_OWNER_CLASS);
            // Owner Class is a pointer, so the criterion is set on the Class Label primary key of
            // the class it points to, not on the pointer itself.
            XDFormProperty ownerclasslabel = (XDFormProperty) ownerClass.getPointedPrimaryKeyByLabel(PROP_LABEL_POINTER_OWNER_CLASS_LABEL);
            ownerclasslabel.setStringValue(ownerClassLabel);

            //-----------------------------------------------------------------------------------------------
            //  Set Property Label
            //-----------------------------------------------------------------------------------------------
            XDFormProperty propertylabel = xdform.getXDFormPropertyByLabel(PROP_LABEL_POINTER_PROPERTY_LABEL);
            propertylabel.setStringValue(pointerPropertyLabel);

            //-----------------------------------------------------------------------------------------------
            //  Query Pointer Class Properties
            //-----------------------------------------------------------------------------------------------
            XDItemSet xditems = xdform.getXDItemSet();
            xditems.executeQuery();

            Enumeration enumeration = xditems.allItems();

            if (enumeration.hasMoreElements())
            {
                retVal = (XDItem) enumeration.nextElement();
            }
            return retVal;

        } catch (Exception e)
        {
            throw new AlertException(e);
        }
    }


}
