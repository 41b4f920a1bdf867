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
import java.util.Vector;

/**
 * Represent an Alert operator which is a Persistent Object.
 */
public class Operator extends PersistentObject implements RuleElement {

    private static final String LABEL_CLASS =
        AlertUtility.BUNDLE.getString("label.class.SRM_Alert_Operator");

    private static final String LABEL_PROP_OPERTYPE =
        AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Operator.Operator_Type");

    private static final String LABEL_PROP_LEFTATTRTYPE =
        AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Operator.Left_Attribute_Type");

    private static final String LABEL_PROP_RIGHTATTRTYPE =
        AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Operator.Right_Attribute_Type");

    private static final String LABEL_PROP_RETURNATTRTYPE =
            AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Operator.Return_Attribute_Type");

    private String _cachedLabel = null;
    private OperatorType _cachedOperatorType = null;
    private AttributeType _cachedRightAttrType = null;
    private AttributeType _cachedReturnAttrType = null;

    /** Construct an Alert Operator object.
     * @param id The id of the operator.
     */
    private Operator(String id) {
        // The constructor is private, so instances come only from the static factory methods, and
        // each one holds just the id. Everything else is read lazily and cached.
        super(id);
    }

    /**
     * Find all Alert operators.
     *
     * @param conn
     *            The i2 database base connection.
     * @return A list of <code>Operator</code> for all Alert operators.
     * @throws AlertException
     *             If unable to access Alert CSM base.
     */
    public static Vector getOperators(XDBaseConnection conn) throws AlertException {
        Vector v = new Vector();
        // A null connection yields an empty vector rather than an exception, unlike the
        // findOperator and createOperator methods.
        if (conn != null) {
            try {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();
                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();
                Enumeration enumeration = xditems.allItems();
                while (enumeration.hasMoreElements()) {
                    XDItem xditem = (XDItem) enumeration.nextElement();
                    Operator oper = new Operator(xditem.getObjectID());
                    // Only rows whose stored type string is one of the thirteen known symbols are
                    // returned. Reading the type here also caches it on the kept operator.
                    OperatorType operType = oper.getOperatorType(conn);
                    if (operType != null){
                        v.add(oper);
                    }
                }
            } catch (Exception e) {
                throw new AlertException(e);
            }
        }
        return v;
    }
    /**
     * Find an operator by id in the Alert CSM Base.
     *
     * @param conn
     *            The i2 database base connection.
     * @return A <code>Operator</code>
     * @throws AlertException
     *             If unable to access Alert CSM base.
     */
    public static Operator findOperator(XDBaseConnection conn, String id)
        throws AlertException {
        Operator oper = null;
        if (conn != null) {
            try {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();
                XDItem xditem = PersistentObject.findXDItem(xdform, id);
                // The operator is built only when a row with this id exists in the form. Otherwise
                // null is returned rather than an exception.
                if (xditem != null) {
                    oper = new Operator(id);
                }
                return oper;
            } catch (XDException xde) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(
                AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Find an operator by operator type and left attribute type in the Alert CSM Base.
     * @param conn The i2 database base connection.
     * @param operatorType The <code>OperatorType</code>
     * @param leftAttributeType The <code>AttributeType</code> of the left attribute.
     * @return An <code>Operator</code>
     * @throws AlertException If unable to access Alert CSM base.
     */
    public static Operator findOperator(XDBaseConnection conn, OperatorType operatorType, AttributeType leftAttributeType)
        throws AlertException {
        Operator oper = null;
        if (conn != null) {
            try {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();
                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();
                Enumeration enumeration = xditems.allItems();
                while (enumeration.hasMoreElements()) {
                    XDItem xditem = (XDItem) enumeration.nextElement();
                    // Both property handles depend only on the form, so they are the same on every
                    // pass through the loop.
                    XDFormProperty opertypeprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_OPERTYPE);
                    XDFormProperty attrtypeprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_LEFTATTRTYPE);
                    OperatorType operType = OperatorType.getOperatorType(xditem.getStringValue(opertypeprop));
                    AttributeType leftattrType = AttributeType.getAttributeType(xditem.getStringValue(attrtypeprop));
                    // The first row that matches both types wins and the loop stops. If no row
                    // matches, null is returned.
                    if (operType.equals(operatorType) && leftattrType.equals(leftAttributeType)) {
                        oper = new Operator(xditem.getObjectID());
                        break;
                    }
                }
                return oper;
            } catch (XDException xde) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(
                AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Given an operator object, create the corresponding operator.
     * @param operatorObj The <code>XDObject</code> which is an operator.
     * @return The corresponding Operator.
     * @throws AlertException If unable to access CSM base.
     */
    public static Operator toOperator(XDObject operatorObj) throws AlertException {
        Operator oper = null;
        try {
            // No lookup is made; only the object's id is copied. A null operatorObj surfaces as an
            // AlertException because every exception is wrapped.
            oper = new Operator(operatorObj.getObjectID());
        } catch (Exception e) {
            throw new AlertException(e);
        }
        return oper;
    }

    /** Method to create an Alert operator.
     *
     * @param conn The i2 database base connection.
     * @param operatorType The type of the operator.
     * @param leftAttrType The left attribute type of the operator.
     * @param rightAttrType The right attribute type of the operator.
     * @param returnAttrType The return attribute type of the operator.
     * @return An Alert operator (<code>Operator</code>)
     * @throws AlertException If unable to access Alert CSM base.
     */
    public static Operator createOperator(XDBaseConnection conn,
        OperatorType operatorType,
        AttributeType leftAttrType,
        AttributeType rightAttrType,
        AttributeType returnAttrType) throws AlertException {
        Operator oper = null;
        if (conn != null) {
            try {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();
                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();
                // The new row is appended to the freshly queried item set, and nothing checks
                // whether an operator with the same type and left attribute type already exists.
                // findOperator would then return only the first such row.
                int row = xditems.insertRowAtEnd();
                XDItem xditem = xditems.getXDItem(row);
                XDFormProperty opertypeprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_OPERTYPE);
                XDFormProperty lat = xdform.getXDFormPropertyByLabel(LABEL_PROP_LEFTATTRTYPE);
                XDFormProperty rat = xdform.getXDFormPropertyByLabel(LABEL_PROP_RIGHTATTRTYPE);
                XDFormProperty ret = xdform.getXDFormPropertyByLabel(LABEL_PROP_RETURNATTRTYPE);
                // The edit operation is set before the values, and all four values are written
                // together by executeEdit. The id is read only after that call.
                xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

                // Each type is stored as its string form, so all four type arguments must be
                // non-null.
                xditem.setStringValue(opertypeprop, operatorType.toString());
                xditem.setStringValue(lat, leftAttrType.toString());
                xditem.setStringValue(rat, rightAttrType.toString());
                xditem.setStringValue(ret, returnAttrType.toString());
                xditem.executeEdit();

                oper = new Operator(xditem.getObjectID());
                return oper;
            } catch (XDException xde) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(
                AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }

    /**
     * Remove an operator from CSM base.
     * @param conn The i2 database base connection.
     * @param id The id of the operator.
     */
    public static void removeOperator(XDBaseConnection conn, String id) throws AlertException {
        try {
            PersistentObject.removeXDItem(conn, LABEL_CLASS, id);
        } catch (XDException xde) {
            throw new AlertException(xde);
        }
    }

    /**
     * Get all the compare operators with the specified left attribute types.
     * @param conn The i2 database base connection.
     * @param leftAttrType The <code>AttributeType</code> of the left attribute.
     * @return A vector of operators with OperatorType OPERATOR_EQ, OPERATOR_NEQ, OPERATOR_GT, OPERATOR_LT, OPERATOR_GE, OPERATOR_LE, OPERATOR_NOOP.
     * @throws AlertException If unable to get the operators.
     */
    public static Vector getCompareOperators(XDBaseConnection conn,
        AttributeType leftAttrType) throws AlertException {
      Vector compareOperators = new Vector(); 
       
       compareOperators.add(findOperator(conn, OperatorType.OPERATOR_EQ, leftAttrType));
       compareOperators.add(findOperator(conn, OperatorType.OPERATOR_NEQ, leftAttrType));
        // Ordering comparisons (GT, LT, GE, LE) are added only for date and numeric left types.
        // Every other type gets EQ, NEQ and NOOP, and NOOP is always last. Any type with no
        // matching row adds a null entry, so the vector's size depends only on leftAttrType.
        if (!leftAttrType.equals(AttributeType.ATTRIBUTE_TYPE_STRING) && (leftAttrType.equals(AttributeType.ATTRIBUTE_TYPE_DATE) || leftAttrType.equals(AttributeType.ATTRIBUTE_TYPE_NUMERIC))) {
            compareOperators.add(findOperator(conn, OperatorType.OPERATOR_GT, leftAttrType));
            compareOperators.add(findOperator(conn, OperatorType.OPERATOR_LT, leftAttrType));
            compareOperators.add(findOperator(conn, OperatorType.OPERATOR_GE, leftAttrType));
            compareOperators.add(findOperator(conn, OperatorType.OPERATOR_LE, leftAttrType));
        }
        compareOperators.add(findOperator(conn, OperatorType.OPERATOR_NOOP, leftAttrType));
        return compareOperators;
    }

    /**
     * Get all the arithmetic operators with the specified left attribute types.
     * @param conn The i2 database base connection.
     * @param leftAttrType The <code>AttributeType</code> of the left attribute.
     * @return A vector of operators with OperatorType OPERATOR_PLUS, OPERATOR_MINUS, OPERATOR_MULTIPLYBY, OPERATOR_DIVIDEBY.
     * @throws AlertException If unable to get the operators.
     */
    public static Vector getArithmeticOperators(XDBaseConnection conn,
        AttributeType leftAttrType) throws AlertException {
        Vector arithmeticOperators = new Vector();
        Operator plus = findOperator(conn, OperatorType.OPERATOR_PLUS, leftAttrType);
       arithmeticOperators.add(plus);

        // A string left type yields PLUS only, a date yields PLUS and MINUS, and a numeric type
        // yields all four in the order PLUS, MINUS, MULTIPLYBY, DIVIDEBY. A missing row adds null.
        if (!leftAttrType.equals(AttributeType.ATTRIBUTE_TYPE_STRING)) {
            Operator minus = findOperator(conn, OperatorType.OPERATOR_MINUS, leftAttrType);
            arithmeticOperators.add(minus);
        }
       if (leftAttrType.equals(AttributeType.ATTRIBUTE_TYPE_NUMERIC)) {
            Operator multiplyBy = findOperator(conn, OperatorType.OPERATOR_MULTIPLYBY, leftAttrType);
            arithmeticOperators.add(multiplyBy);
            Operator divideBy = findOperator(conn, OperatorType.OPERATOR_DIVIDEBY, leftAttrType);
            arithmeticOperators.add(divideBy);
        }
        
        
        return arithmeticOperators;
    }

    /**
     * Get all the boolean operators.
     * @param conn The i2 database base connection.
     * @return A vector of operators with OperatorType OPERATOR_AND, OPERATOR_OR.
     * @throws AlertException If unable to get the operators.
     */
    public static Vector getBooleanOperators(XDBaseConnection conn)
        throws AlertException {
         Vector booleanOperators = new Vector();
        // Boolean operators are always looked up with the boolean left attribute type, so rows
        // stored under any other left type are never returned here.
        booleanOperators.add(findOperator(conn, OperatorType.OPERATOR_AND, AttributeType.ATTRIBUTE_TYPE_BOOLEAN));
       booleanOperators.add(findOperator(conn, OperatorType.OPERATOR_OR, AttributeType.ATTRIBUTE_TYPE_BOOLEAN));
         return booleanOperators;
    }

    /**
     * Compatibility means exact equality with this operator's right attribute type; no type is
     * accepted in place of another.
     */
    public boolean isCompatibleRightAttributeCandidate(XDBaseConnection conn, AttributeCandidate rightAttributeCandidate) throws AlertException {
        AttributeType rightType = rightAttributeCandidate.getAttributeType();
        AttributeType type = getRightAttributeType(conn);
        return rightType.equals(type);
    }

    public boolean isCompatibleRightAttribute(XDBaseConnection conn, Attribute rightAttribute) throws AlertException {
        AttributeType rightType = rightAttribute.getAttributeType(conn);
        AttributeType type = getRightAttributeType(conn);
        return rightType.equals(type);
    }

    public boolean isCompatibleRightAttributeValue(XDBaseConnection conn, AttributeValue rightAttributeValue) throws AlertException {
        AttributeType rightType = rightAttributeValue.getAttributeType(conn);
        AttributeType type = getRightAttributeType(conn);
        return rightType.equals(type);
    }

    public String getLabel(XDBaseConnection conn) throws AlertException {
        // The label is resolved once and kept for the life of this object, so later calls ignore
        // conn.
        if (_cachedLabel == null) {
            OperatorType operType = getOperatorType(conn);
            if (operType.equals(OperatorType.OPERATOR_PLUS)) {
                _cachedLabel = AlertUtility.BUNDLE.getString("operator.plus") ;
            } else if (operType.equals(OperatorType.OPERATOR_MINUS)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.minus") ;
            } else if (operType.equals(OperatorType.OPERATOR_MULTIPLYBY)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.multiplyby") ;
            } else if (operType.equals(OperatorType.OPERATOR_DIVIDEBY)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.divideby") ;
            } else if (operType.equals(OperatorType.OPERATOR_EQ)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.eq") ;
            } else if (operType.equals(OperatorType.OPERATOR_NEQ)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.neq") ;
            } else if (operType.equals(OperatorType.OPERATOR_GT)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.gt") ;
            } else if (operType.equals(OperatorType.OPERATOR_LT)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.lt") ;
            } else if (operType.equals(OperatorType.OPERATOR_GE)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.ge") ;
            } else if (operType.equals(OperatorType.OPERATOR_LE)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.le") ;
            } else if (operType.equals(OperatorType.OPERATOR_NOOP)) {
                // NOOP is shown with the "modified" text, not a "noop" key.
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.modified") ;
            } else if (operType.equals(OperatorType.OPERATOR_AND)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.and") ;
            } else if (operType.equals(OperatorType.OPERATOR_OR)) {
                _cachedLabel =AlertUtility.BUNDLE.getString("operator.or") ;
            } else {
                // Any other type falls back to its raw symbol, for example "==".
                _cachedLabel = operType.toString();
            }
        }
        return _cachedLabel;
    }

    public OperatorType getOperatorType(XDBaseConnection conn) throws AlertException {
        // The cache is filled only when the stored string maps to a known type. An unrecognised
        // string gives null and is read again on every call.
        if (_cachedOperatorType == null) {
            String str = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_OPERTYPE, id);
            _cachedOperatorType = OperatorType.getOperatorType(str);
        }
        return _cachedOperatorType;
    }

    public AttributeType getRightAttributeType(XDBaseConnection conn) throws AlertException {
        // Once set, the cached value is never refreshed, so a change to the stored row is not seen
        // by this instance.
        if (_cachedRightAttrType == null) {
            String str = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_RIGHTATTRTYPE, id);
            _cachedRightAttrType = AttributeType.getAttributeType(str);
        }
        return _cachedRightAttrType;
    }

    public AttributeType getReturnAttributeType(XDBaseConnection conn) throws AlertException {
        if (_cachedReturnAttrType == null) {
            String str = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_RETURNATTRTYPE, id);
            _cachedReturnAttrType = AttributeType.getAttributeType(str);
        }
        return _cachedReturnAttrType;
    }

    public AttributeValueFormat getRightAttributeValueFormat(XDBaseConnection conn) throws AlertException {
        AttributeType attrType = getRightAttributeType(conn);
        // A new format is built on each call from the cached right attribute type.
        AttributeValueFormat format = new AttributeValueFormat(attrType);
        return format;
    }

    public String generateCode(XDBaseConnection conn) throws AlertException {
        // The generated code is the stored symbol itself, so OPERATOR_EQ produces "==" and
        // OPERATOR_AND produces "and".
        OperatorType ot = getOperatorType(conn);
        return ot.toString();
    }

}
