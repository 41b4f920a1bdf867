/*
 * Models an alert condition as a binary tree of items of one repository class. A compound node
 * points to left and right child terms joined by a boolean operator, while a leaf points to an
 * attribute, a comparison operator and an attribute value. Static factories create, look up or
 * wrap items, and instance getters read pointer properties lazily through the PersistentObject
 * helpers and cache the wrapped objects. Setters write through and reset the cached label and,
 * where it depends on them, the cached class. Label, copy, code generation and removal all recurse
 * through the tree, treating a term as compound exactly when it has a left term.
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

public class Term extends PersistentObject implements RuleElement {
    /**
     * Localized labels from the resource bundle name the repository class and its properties. They
     * are resolved once at class initialization, so a missing bundle key makes the class unusable
     * rather than failing a single call.
     */
    private static final String LABEL_CLASS = AlertUtility.BUNDLE.getString("label.class.SRM_Alert_Condition");
    private static final String LABEL_PROP_NAME = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Condition.Name");
    private static final String LABEL_PROP_LEFTTERM = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Condition.Left_Condition");
    private static final String LABEL_PROP_RIGHTTERM = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Condition.Right_Condition");
    private static final String LABEL_PROP_OPERATOR = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Condition.Operator");
    private static final String LABEL_PROP_ATTRIBUTE = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Condition.Attribute");
    private static final String LABEL_PROP_ATTRVALUE = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Condition.Attribute_Value");
    private static final String LABEL_PROP_COMPOUNDEDTERM = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Condition.Compounded");

    /**
     * Lazily filled caches in which null means not yet loaded. A pointer that is really absent,
     * such as the left term of a leaf, is therefore read again from the repository on every call.
     */
    private String _cachedLabel = null;
    private ExploreClass _cachedAssociatedClass = null;
    private Term _cachedLeftTerm = null;
    private Term _cachedRightTerm = null;
    private Operator _cachedOperator = null;
    private Attribute _cachedAttribute = null;
    private AttributeValue _cachedAttributeValue = null;

    /**
     * Private, so instances come only from the static factories, and each one holds just the item
     * id.
     */
    private Term(String id) {
        super(id);
    }

    /**
     * Returns a Term only when an item with this id exists in the class's default form, otherwise
     * null. A null connection raises an AlertException with a localized message, and repository
     * errors are wrapped in AlertException.
     */
    public static Term findTerm(XDBaseConnection conn, String id) throws AlertException {
        Term term = null;
        if (conn != null)
        {
            try {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();
                XDItem xditem = findXDItem(xdform, id);
                if (xditem != null) {
                    term = new Term(id);
                }
                return term;
            } catch (XDException xde) {
                throw new AlertException(xde);
            }
        }
        else
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
    }

    /**
     * Wraps an already loaded object by its id without checking which class it belongs to. Any
     * failure, including a null argument, surfaces as an AlertException.
     */
    public static Term toTerm(XDObject termObj) throws AlertException {
        Term term = null;
        try {
            term = new Term(termObj.getObjectID());
            return term;
        } catch (Exception e) {
            throw new AlertException(e);
        }
    }

    /**
     * Builds a compound node joining two existing terms. Both sides must resolve to the same
     * explore class, or the call fails before anything is written.
     */
    public static Term createTerm(XDBaseConnection conn, Term leftTerm, Operator booleanOp, Term rightTerm) throws AlertException {
        ExploreClass leftClass = leftTerm.getAssociatedExploreClass(conn);
        ExploreClass rightClass = rightTerm.getAssociatedExploreClass(conn);
        if (!leftClass.equals(rightClass)) {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.mismatching_class_labels"));
        }
        Term term = null;
        if (conn != null)
        {
            try {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();
                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();
                int row = xditems.insertRowAtEnd();
                XDItem xditem = xditems.getXDItem(row);
                XDFormProperty leftterm = xdform.getXDFormPropertyByLabel(LABEL_PROP_LEFTTERM);
                XDFormProperty rightterm = xdform.getXDFormPropertyByLabel(LABEL_PROP_RIGHTTERM);
                XDFormProperty oper = xdform.getXDFormPropertyByLabel(LABEL_PROP_OPERATOR);
                XDFormProperty compounded = xdform.getXDFormPropertyByLabel(LABEL_PROP_COMPOUNDEDTERM);
                // The new row is inserted by the first executeEdit, and only after that does it
                // carry an object id.
                xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
                XDObject lefttermObj = conn.getXDObject(leftTerm.getId());
                XDObject righttermObj = conn.getXDObject(rightTerm.getId());
                XDObject operObj = conn.getXDObject(booleanOp.getId());
                xditem.setPointerValue(leftterm, lefttermObj);
                xditem.setPointerValue(rightterm, righttermObj);
                xditem.setPointerValue(oper, operObj);
                // Set the "Compounded" to TRUE
                xditem.setStringValue(compounded, AlertUtility.TRUE );
                xditem.executeEdit();
                // The id exists only after the insert, so a second MODIFY edit on the same row
                // copies it into the Name property. A term made here is therefore named by its own
                // object id.
                String objId = xditem.getObjectID();
                XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
                xditem.setEditOperation(XDEditOperationENC.MODIFY);
                xditem.setStringValue(nameprop, objId);
                xditem.executeEdit();
                term = new Term(objId);
                return term;
            } catch (XDException xde) {
                throw new AlertException(xde);
            }
        }
        else
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
    }

    /**
     * Builds a leaf comparing an attribute with an attribute value through a comparison operator,
     * using the same insert-then-name sequence as the compound factory. Unlike that factory, it
     * makes no class check.
     */
    public static Term createTerm(XDBaseConnection conn, Attribute attr, Operator compareOp, AttributeValue attrVal) throws AlertException {
        Term term = null;
        if (conn != null)
        {
            try {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();
                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();
                int row = xditems.insertRowAtEnd();
                XDItem xditem = xditems.getXDItem(row);
                XDFormProperty attrprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ATTRIBUTE);
                XDFormProperty attrvalprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_ATTRVALUE);
                XDFormProperty oper = xdform.getXDFormPropertyByLabel(LABEL_PROP_OPERATOR);
                XDFormProperty compounded = xdform.getXDFormPropertyByLabel(LABEL_PROP_COMPOUNDEDTERM);
                xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
                XDObject attrObj = conn.getXDObject(attr.getId());
                XDObject attrvalObj = conn.getXDObject(attrVal.getId());
                XDObject operObj = conn.getXDObject(compareOp.getId());
                xditem.setPointerValue(attrprop, attrObj);
                xditem.setPointerValue(attrvalprop, attrvalObj);
                xditem.setPointerValue(oper, operObj);
                // Set the "Compounded" to FALSE
                xditem.setStringValue(compounded, AlertUtility.FALSE );
                xditem.executeEdit();
                String objId = xditem.getObjectID();
                XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
                xditem.setEditOperation(XDEditOperationENC.MODIFY);
                xditem.setStringValue(nameprop, objId);
                xditem.executeEdit();
                term = new Term(objId);
                return term;
            } catch (XDException xde) {
                throw new AlertException(xde);
            }
        }
        else
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
    }

    /**
     * Deletes a term and everything it owns: both children of a compound node, or the attribute
     * and value of a leaf. An unknown id does nothing. Example: removing (A op B) where A and B
     * are leaves deletes three condition items, two attributes and two attribute values, while the
     * operator items are left in place.
     */
    public static void removeTerm(XDBaseConnection conn, String id) throws AlertException {
        Term term = findTerm(conn, id);
        if (term != null) {
            Term leftTerm = term.getLeftTerm(conn);
            Term rightTerm = null;
            Attribute attr = null;
            AttributeValue attrVal = null;
            // The children are read before the item is removed, because their pointers can no
            // longer be read once it is gone.
            if (leftTerm == null) {
                attr = term.getAttribute(conn);
                attrVal = term.getAttributeValue(conn);
            }
            else {
                rightTerm = term.getRightTerm(conn);
            }
            try {
                PersistentObject.removeXDItem(conn, LABEL_CLASS, id);
            } catch (XDException xde) {
                throw new AlertException(xde);
            }
            // The same leaf test as above chooses between removing the owned attribute and value
            // or recursing into both child terms.
            if (leftTerm == null){
                Attribute.removeAttribute(conn, attr.getId());
                AttributeValue.removeAttributeValue(conn, attrVal.getId());
            } else {
                removeTerm(conn, leftTerm.getId());
                removeTerm(conn, rightTerm.getId());
            }
        }
    }

    /**
     * Builds a readable form recursively and caches it. A compound node becomes "(left op right)"
     * and a leaf "attr op value". A leaf whose operator is of the no-op type shows only the
     * attribute label plus a localized suffix. Example: leaves labelled "Age > 30" and "City = X"
     * joined by an operator labelled AND give "(Age > 30 AND City = X)". The cache is reset only
     * by this term's own setters, not when a child changes.
     */
    public String getLabel(XDBaseConnection conn) throws AlertException {
        if (_cachedLabel == null) {
            Term term = getLeftTerm(conn);
            Operator oper = getOperator(conn);
            if (term != null) {
                _cachedLabel = "(" + term.getLabel(conn) + " " + oper.getLabel(conn) + " " + getRightTerm(conn).getLabel(conn) + ")";
            } else {
                Attribute attr = getAttribute(conn);
                AttributeValue attrVal = getAttributeValue(conn);
                if (oper.getOperatorType(conn).equals(OperatorType.OPERATOR_NOOP)) {
                    _cachedLabel = attr.getLabel(conn) + AlertUtility.BUNDLE.getString("operator.modified");
                } else {
                    _cachedLabel = attr.getLabel(conn) + " " + oper.getLabel(conn) + " " + attrVal.getLabel(conn);
                }
            }
        }
        return _cachedLabel;
    }

    /**
     * Follows left terms down to the leftmost leaf and takes the class of its attribute. Every
     * compound node built by createTerm has matching classes on both sides, so the left side alone
     * decides the class.
     */
    public ExploreClass getAssociatedExploreClass(XDBaseConnection conn) throws AlertException {
        if (_cachedAssociatedClass == null) {
            Term term = null;
            term = getLeftTerm(conn);
            if (term != null) {
                _cachedAssociatedClass = term.getAssociatedExploreClass(conn);
            } else {
                Attribute attr = getAttribute(conn);
                _cachedAssociatedClass = attr.getAssociatedExploreClass(conn);
            }
        }
        return _cachedAssociatedClass;
    }

    /**
     * A null object or a null object id means this term is a leaf, and null is returned.
     */
    public Term getLeftTerm(XDBaseConnection conn) throws AlertException {
        if (_cachedLeftTerm == null) {
            XDObject obj = getPointerValue(conn, LABEL_CLASS, LABEL_PROP_LEFTTERM, id);
            try {
                if ((obj != null) && (obj.getObjectID() != null)) {
                    _cachedLeftTerm = toTerm(obj);
                }
            } catch (Exception e) {
                throw new AlertException(e);
            }
        }
        return _cachedLeftTerm;
    }

    /**
     * Caches are cleared before the write, so if it fails they stay empty and the next getter
     * reads the repository again. On success the given term is cached directly. Both the label and
     * the class depend on the left term, so both are reset.
     */
    public void setLeftTerm(XDBaseConnection conn, Term term) throws AlertException {
        try {
            _cachedLabel = null;
            _cachedAssociatedClass = null;
            _cachedLeftTerm = null;
            XDObject obj = conn.getXDObject(term.getId());
            setPointerValue(conn, LABEL_CLASS, LABEL_PROP_LEFTTERM, id, obj);
            _cachedLeftTerm = term;
        } catch (Exception e) {
            throw new AlertException(e);
        }
    }

    /**
     * Reads and caches the right child, which only a compound node has.
     */
    public Term getRightTerm(XDBaseConnection conn) throws AlertException {
        if (_cachedRightTerm == null) {
            XDObject obj = getPointerValue(conn, LABEL_CLASS, LABEL_PROP_RIGHTTERM, id);
            try {
                if (obj.getObjectID() != null) {
                    _cachedRightTerm = toTerm(obj);
                }
            } catch (Exception e) {
                throw new AlertException(e);
            }
        }
        return _cachedRightTerm;
    }

    /**
     * The associated class is kept because it is derived only from the left side.
     */
    public void setRightTerm(XDBaseConnection conn, Term term) throws AlertException {
        try {
            _cachedLabel = null;
            _cachedRightTerm = null;
            XDObject obj = conn.getXDObject(term.getId());
            setPointerValue(conn, LABEL_CLASS, LABEL_PROP_RIGHTTERM, id, obj);
            _cachedRightTerm = term;
        } catch (Exception e) {
            throw new AlertException(e);
        }
    }

    /**
     * Reads and caches the operator; both leaves and compound nodes have one.
     */
    public Operator getOperator(XDBaseConnection conn) throws AlertException {
        if (_cachedOperator == null) {
            XDObject obj = getPointerValue(conn, LABEL_CLASS, LABEL_PROP_OPERATOR, id);
            try {
                if (obj.getObjectID() != null) {
                    _cachedOperator = Operator.toOperator(obj);
                }
            } catch (Exception e) {
                throw new AlertException(e);
            }
        }
        return _cachedOperator;
    }

    /**
     * Only the label depends on the operator, so the cached class is kept.
     */
    public void setOperator(XDBaseConnection conn, Operator oper) throws AlertException {
        try {
            _cachedLabel = null;
            _cachedOperator = null;
            XDObject obj = conn.getXDObject(oper.getId());
            setPointerValue(conn, LABEL_CLASS, LABEL_PROP_OPERATOR, id, obj);
            _cachedOperator = oper;
        } catch (Exception e) {
            throw new AlertException(e);
        }
    }

    /**
     * Reads and caches the attribute that a leaf compares.
     */
    public Attribute getAttribute(XDBaseConnection conn) throws AlertException {
        if (_cachedAttribute == null) {
            XDObject obj = getPointerValue(conn, LABEL_CLASS, LABEL_PROP_ATTRIBUTE, id);
            try {
                if (obj.getObjectID() != null) {
                    _cachedAttribute = Attribute.toAttribute(obj);
                }
            } catch (Exception e) {
                throw new AlertException(e);
            }
        }
        return _cachedAttribute;
    }

    /**
     * A leaf's class comes from its attribute, so the cached class is cleared along with the
     * label.
     */
    public void setAttribute(XDBaseConnection conn, Attribute attr) throws AlertException {
        try {
            _cachedLabel = null;
            _cachedAssociatedClass = null;
            _cachedAttribute = null;
            XDObject obj = conn.getXDObject(attr.getId());
            setPointerValue(conn, LABEL_CLASS, LABEL_PROP_ATTRIBUTE, id, obj);
            _cachedAttribute = attr;
        } catch (Exception e) {
            throw new AlertException(e);
        }
    }

    /**
     * Reads and caches the value that a leaf's attribute is compared with.
     */
    public AttributeValue getAttributeValue(XDBaseConnection conn) throws AlertException {
        if (_cachedAttributeValue == null) {
            XDObject obj = getPointerValue(conn, LABEL_CLASS, LABEL_PROP_ATTRVALUE, id);
            try {
                if (obj.getObjectID() != null) {
                    _cachedAttributeValue = AttributeValue.toAttributeValue(obj);
                }
            } catch (Exception e) {
                throw new AlertException(e);
            }
        }
        return _cachedAttributeValue;
    }

    /**
     * The value affects only the label, so the cached class is kept.
     */
    public void setAttributeValue(XDBaseConnection conn, AttributeValue attrVal) throws AlertException {
        try {
            _cachedLabel = null;
            _cachedAttributeValue = null;
            XDObject obj = conn.getXDObject(attrVal.getId());
            setPointerValue(conn, LABEL_CLASS, LABEL_PROP_ATTRVALUE, id, obj);
            _cachedAttributeValue = attrVal;
        } catch (Exception e) {
            throw new AlertException(e);
        }
    }

    /**
     * Deep copy that creates new items for child terms, or for the attribute and value of a leaf,
     * but reuses the same operator object. A compound copy goes through createTerm again, so its
     * class check runs on the copies.
     */
    public Term copy(XDBaseConnection conn) throws AlertException {
        Term retVal = null;
        Term leftTerm = getLeftTerm(conn);
        Operator oper = getOperator(conn);
        if (leftTerm != null) {
            Term rightTerm = getRightTerm(conn);
            retVal = createTerm(conn, leftTerm.copy(conn), oper, rightTerm.copy(conn));
        } else {
            Attribute attr = getAttribute(conn);
            AttributeValue attrVal = getAttributeValue(conn);
            retVal = createTerm(conn, attr.copy(conn), oper, attrVal.copy(conn));
        }
        return retVal;
    }

    /**
     * Emits an expression string recursively in the same shape as the label, built from each
     * part's generateCode. Both compound nodes and comparing leaves are wrapped in parentheses.
     */
    public String generateCode(XDBaseConnection conn) throws AlertException {
        String retVal = "";
        Term term = getLeftTerm(conn);
        if (term != null) {
            retVal += "(" + term.generateCode(conn);
            retVal += " " + getOperator(conn).generateCode(conn) + " ";
            retVal += getRightTerm(conn).generateCode(conn) + ")";
        } else {
            Operator op = getOperator(conn);
            OperatorType opt = op.getOperatorType(conn);
            if ( ! opt.equals(OperatorType.OPERATOR_NOOP) ) {
                retVal += "(" + getAttribute(conn).generateCode(conn);
                retVal += " " + getOperator(conn).generateCode(conn) + " ";
                retVal += getAttributeValue(conn).generateCode(conn) + ")";
            } else {
                // A no-op leaf becomes the literal 1. Example: a no-op leaf joined with a leaf L
                // yields "(1 op L)", where op and L stand for their generated code.
                retVal += "1";
            }
        }
        return retVal;
    }
}
