/*
 * Stores rule values of three kinds as items of one XD class and turns them into expression code:
 * a typed constant string, a pointer to an Attribute, or a compound node that points to a left
 * value, an arithmetic operator and a right value. Static factories query or insert items through
 * the class form, and each instance keeps only its object id plus lazily filled caches of its
 * properties. Creation writes the content in a first edit, then writes the new object id into the
 * name in a second edit. Label, type, copy, removal and code generation all test for a constant
 * first, then for an attribute, and otherwise treat the value as compound, recursing into both
 * operands.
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
import java.util.Vector;

public class AttributeValue extends PersistentObject
		implements RuleElement {
	private static final String LABEL_CLASS =
			AlertUtility.BUNDLE.getString("label.class.SRM_Alert_Attribute_Value");
	private static final String LABEL_PROP_NAME =
			AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute_Value.Name");
	private static final String LABEL_PROP_CONSTANT =
			AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute_Value.Constant");
	private static final String LABEL_PROP_ATTRIBUTE =
			AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute_Value.Attribute");
	private static final String LABEL_PROP_LEFTVALUE =
			AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute_Value.Left_Value");
	private static final String LABEL_PROP_RIGHTVALUE =
			AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute_Value.Right_Value");
	private static final String LABEL_PROP_ARITHMETICOPER =
			AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute_Value.Arithmetic_Operator");
	private static final String LABEL_PROP_COMPOUNDEDVALUE =
			AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Attribute_Value.Compounded");
	/**
	 * Each cache uses null to mean not read yet. A property that is stored as empty stays
	 * uncached, so it is fetched from storage again on every call.
	 */
	private String _cachedConstant = null;
	private Attribute _cachedAttribute = null;
	private AttributeValue _cachedLeftAttrVal = null;
	private AttributeValue _cachedRightAttrVal = null;
	private AttributeType _cachedAttrType = null;
	private Operator _cachedArithmeticOper = null;
	/**
	 * Holds the raw stored flag string rather than a boolean, so that null can mean the flag has
	 * not been read yet.
	 */
	private String _isCompoundedAttrVal = null;

	/**
	 * The constructor only wraps an id. The static methods call it only after they have found or
	 * created a stored item, except toAttributeValue, which wraps whatever id it is given.
	 */
	private AttributeValue(String id) {
		super(id);
	}

	/**
	 * Runs an unfiltered query on the default form and wraps each item found. A null connection
	 * returns an empty Vector instead of throwing, and any exception, including a runtime one, is
	 * rethrown as AlertException.
	 */
	public static Vector getAttributeValues(XDBaseConnection connection)
			throws AlertException {
		Vector retVal = new Vector();
		if (connection != null)
			try {
				XDClass xdclass = connection.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				Enumeration enumeration = xditems.allItems();
				XDItem xditem;
				// The update clause runs after the body has assigned xditem, so each element is
				// read and then wrapped, in storage order.
				for (; enumeration.hasMoreElements(); retVal.add(new AttributeValue(
						 xditem.getObjectID()))) {
					xditem = (XDItem) enumeration.nextElement();
				}
			} catch (Exception e) {
				throw new AlertException(e);
			}
		return retVal;
	}

	/**
	 * Uses the form named by the "form.default" bundle key and not getDefaultXDForm. It returns
	 * only the first item whose name matches the NULL type's string, or null if there is none.
	 */
	public static AttributeValue getNullAttributeValue(XDBaseConnection connection)
			throws AlertException {
		AttributeValue attrVal = null;
		if (connection != null) {
			try {
				XDClass xdclass = connection.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform = xdclass.getXDForm(AlertUtility.BUNDLE.getString("form.default"));
				XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
				String attrNullName = AttributeType.ATTRIBUTE_TYPE_NULL.toString();
				// The name is set on the form property before executeQuery, so that the query
				// selects items by that name.
				nameprop.setStringValue(attrNullName);
				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				Enumeration enumeration = xditems.allItems();
				if (enumeration.hasMoreElements()) {
					XDItem xditem = (XDItem) enumeration.nextElement();
					attrVal = new AttributeValue(xditem.getObjectID());
				}
			}
			catch (XDException xde) {
				throw new AlertException(xde);
			}
		}
		else {
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		return attrVal;
	}

	/**
	 * Only checks that an item with this id exists in the class. It returns null, without
	 * throwing, when none does.
	 */
	public static AttributeValue findAttributeValue(XDBaseConnection connection,
			String id)
			throws AlertException {
		AttributeValue attrVal = null;
		if (connection != null)
			try {
				XDClass xdClass = connection.getXDClassByLabel(LABEL_CLASS);
				XDForm xdForm = xdClass.getDefaultXDForm();
				XDItem xdItem = PersistentObject.findXDItem(xdForm, id);
				if (xdItem != null) {
					attrVal = new AttributeValue(id);
				}
			} catch (XDException xde) {
				throw new AlertException(xde);
			}
		else
			throw new AlertException(AlertUtility.BUNDLE.
					getString("exception.connection_null"));
		return attrVal;
	}

	/**
	 * Wraps the object's id without checking that it belongs to this class. Any failure, including
	 * a null argument, surfaces as AlertException.
	 */
	public static AttributeValue toAttributeValue(XDObject attrValObj)
			throws AlertException {
		AttributeValue attrVal = null;
		try {
			attrVal = new AttributeValue(attrValObj.getObjectID());
		} catch (Exception e) {
			throw new AlertException(e);
		}
		return attrVal;
	}

	/**
	 * The constant is stored encoded together with its type by toConstantString, which is why
	 * getAttributeType can later recover the type from the raw string. The compounded flag is set
	 * to FALSE.
	 */
	public static AttributeValue createAttributeValue(XDBaseConnection connection,
			String constant,
			AttributeType type)
			throws AlertException {
		AttributeValue attrVal = null;
		if (connection != null) {
			try {
				XDClass xdclass = connection.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				// Appends a new row to the item set that was just queried. INSERTORMODIFY then
				// makes executeEdit store that row as a new item.
				int row = xditems.insertRowAtEnd();
				XDItem xditem = xditems.getXDItem(row);
				XDFormProperty constprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_CONSTANT);
				XDFormProperty compoundedprop =
						xdform.getXDFormPropertyByLabel(LABEL_PROP_COMPOUNDEDVALUE);
				xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
				xditem.setStringValue(constprop,
						AlertUtility.toConstantString(constant, type));
				xditem.setStringValue(compoundedprop, AlertUtility.FALSE);
				xditem.executeEdit();
				// The object id is read only after the first executeEdit has stored the row. The
				// name is therefore written in a second MODIFY edit, which sets the name equal to
				// the id.
				String objId = xditem.getObjectID();
				XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
				xditem.setEditOperation(XDEditOperationENC.MODIFY);
				xditem.setStringValue(nameprop, objId);
				xditem.executeEdit();
				attrVal = new AttributeValue(objId);
			}
			catch (XDException xde) {
				throw new AlertException(xde);
			}
		}
		else {
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		return attrVal;
	}

	/**
	 * Stores a pointer to the given Attribute, which is looked up by id and so must already exist.
	 * The compounded flag is set to FALSE.
	 */
	public static AttributeValue createAttributeValue(XDBaseConnection connection,
			Attribute attribute) throws AlertException {
		AttributeValue attrVal = null;
		if (connection != null) {
			try {
				XDClass xdclass = connection.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				int row = xditems.insertRowAtEnd();
				XDItem xditem = xditems.getXDItem(row);
				XDFormProperty attr = xdform.getXDFormPropertyByLabel(LABEL_PROP_ATTRIBUTE);
				XDFormProperty compoundedprop =
						xdform.getXDFormPropertyByLabel(LABEL_PROP_COMPOUNDEDVALUE);
				xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
				XDObject attributeObj = connection.getXDObject(attribute.getId());
				xditem.setPointerValue(attr, attributeObj);
				xditem.setStringValue(compoundedprop, AlertUtility.FALSE);
				xditem.executeEdit();
				String objId = xditem.getObjectID();
				XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
				xditem.setEditOperation(XDEditOperationENC.MODIFY);
				xditem.setStringValue(nameprop, objId);
				xditem.executeEdit();
				attrVal = new AttributeValue(objId);
			}
			catch (XDException xde) {
				throw new AlertException(xde);
			}
		}
		else {
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
		return attrVal;
	}

	/**
	 * Creates two items: a new attribute value that wraps leftAttr, then the compound that points
	 * to it.
	 */
	public static AttributeValue createAttributeValue(XDBaseConnection connection,
			Attribute leftAttr,
			Operator oper,
			AttributeValue rightAttrVal)
			throws AlertException {
		AttributeValue leftAttrVal = createAttributeValue(connection, leftAttr);
		AttributeValue retVal =
				createAttributeValue(connection, leftAttrVal, oper, rightAttrVal);
		return retVal;
	}

	/**
	 * Both operands and the operator are resolved by id, so they must already be stored before
	 * this call. The compounded flag is set to TRUE.
	 */
	public static AttributeValue createAttributeValue(XDBaseConnection connection,
			AttributeValue leftAttrVal,
			Operator oper,
			AttributeValue rightAttrVal)
			throws AlertException {
		AttributeValue attrVal = null;
		if (connection != null)
			try {
				XDClass xdclass = connection.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform = xdclass.getDefaultXDForm();
				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				int row = xditems.insertRowAtEnd();
				XDItem xditem = xditems.getXDItem(row);
				XDFormProperty leftAttrValProp =
						xdform.getXDFormPropertyByLabel(LABEL_PROP_LEFTVALUE);
				XDFormProperty rightAttrValProp =
						xdform.getXDFormPropertyByLabel(LABEL_PROP_RIGHTVALUE);
				XDFormProperty operProp =
						xdform.getXDFormPropertyByLabel(LABEL_PROP_ARITHMETICOPER);
				XDFormProperty compoundedprop =
						xdform.getXDFormPropertyByLabel(LABEL_PROP_COMPOUNDEDVALUE);
				xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
				XDObject leftAttrValObj = connection.getXDObject(leftAttrVal.getId());
				XDObject rightAttrValObj = connection.getXDObject(rightAttrVal.getId());
				XDObject operObj = connection.getXDObject(oper.getId());
				xditem.setPointerValue(leftAttrValProp, leftAttrValObj);
				xditem.setPointerValue(rightAttrValProp, rightAttrValObj);
				xditem.setPointerValue(operProp, operObj);
				xditem.setStringValue(compoundedprop, AlertUtility.TRUE);
				xditem.executeEdit();
				String objId = xditem.getObjectID();
				XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
				xditem.setEditOperation(XDEditOperationENC.MODIFY);
				xditem.setStringValue(nameprop, objId);
				xditem.executeEdit();
				attrVal = new AttributeValue(objId);
			} catch (XDException xde) {
				throw new AlertException(xde);
			}
		else
			throw new AlertException(AlertUtility.BUNDLE.
					getString("exception.connection_null"));
		return attrVal;
	}

	/**
	 * Deletes an item together with everything it owns. Values of the NULL type are never deleted,
	 * and an unknown id does nothing. A compound also removes its left and right values
	 * recursively, while an attribute value also removes its Attribute.
	 */
	public static void removeAttributeValue(XDBaseConnection connection,
			String id)
			throws AlertException {
		AttributeValue attrVal = findAttributeValue(connection, id);
		if (attrVal != null) {
			AttributeType attrType = attrVal.getAttributeType(connection);
			if (!attrType.equals(AttributeType.ATTRIBUTE_TYPE_NULL)) {
				// The children are read before removeXDItem, because the getters look them up
				// through this item's id. A constant has neither children nor an attribute, so
				// only its own item is removed.
				AttributeValue leftAttrVal = attrVal.getLeftAttributeValue(connection);
				AttributeValue rightAttrVal = null;
				Attribute attr = null;
				if (leftAttrVal != null) {
					rightAttrVal = attrVal.getRightAttributeValue(connection);
				} else {
					attr = attrVal.getAttribute(connection);
				}
				try {
					PersistentObject.removeXDItem(connection, LABEL_CLASS, id);
				} catch (XDException xde) {
					throw new AlertException(xde);
				}
				if (leftAttrVal != null) {
					removeAttributeValue(connection, leftAttrVal.getId());
					removeAttributeValue(connection, rightAttrVal.getId());
				}
				if (attr != null) {
					Attribute.removeAttribute(connection, attr.getId());
				}
			}
		}
	}

	public void setName(XDBaseConnection connection, String name)
			throws AlertException {
		PersistentObject.setStringValue(connection, LABEL_CLASS, LABEL_PROP_NAME,
				id, name);
	}

	/**
	 * Tries the constant first, then the attribute's label, and then builds the compound's label
	 * recursively. The only space is the one after the left label: left "Age", operator "+" and
	 * right "1" give "Age +1".
	 */
	public String getLabel(XDBaseConnection connection)
			throws AlertException {
		String constant = getConstant(connection);
		if (constant != null) {
			return constant;
		}
		Attribute attr = getAttribute(connection);
		if (attr != null) {
			return attr.getLabel(connection);
		}
		return getLeftAttributeValue(connection).getLabel(connection) + " " +
				getArithmeticOperator(connection).getLabel(connection) + getRightAttributeValue(connection).
				getLabel(connection);
	}

	/**
	 * Parses the stored raw string with parseConstant and caches the result. A missing value
	 * returns null and is not cached.
	 */
	public String getConstant(XDBaseConnection connection)
			throws AlertException {
		if (_cachedConstant == null) {
			String str = PersistentObject.getStringValue(connection, LABEL_CLASS,
					LABEL_PROP_CONSTANT, id);
			if (str == null) {
				return null;
			}
			_cachedConstant = AlertUtility.parseConstant(str);
		}
		return _cachedConstant;
	}

	public void setConstant(XDBaseConnection connection,
			String constant,
			AttributeType attrType)
			throws AlertException {
		// The cache is cleared before the write, so that a failed write cannot leave the old value
		// cached. The next get then reads from storage again.
		_cachedConstant = null;
		PersistentObject.setStringValue(connection, LABEL_CLASS, LABEL_PROP_CONSTANT,
				id, AlertUtility.toConstantString(constant, attrType));
		_cachedConstant = constant;
	}

	/**
	 * A pointer whose object id is null means that no attribute is set, and this method then
	 * returns null. Any failure while converting the object is wrapped in AlertException.
	 */
	public Attribute getAttribute(XDBaseConnection connection)
			throws AlertException {
		if (_cachedAttribute == null) {
			XDObject attrObj = PersistentObject.getPointerValue(connection,
					LABEL_CLASS,
					LABEL_PROP_ATTRIBUTE, id);
			try {
				if (attrObj.getObjectID() != null) {
					_cachedAttribute = Attribute.toAttribute(attrObj);
				}
			} catch (Exception e) {
				throw new AlertException(e);
			}
		}
		return _cachedAttribute;
	}

	public void setAttribute(XDBaseConnection connection, Attribute attribute)
			throws AlertException {
		try {
			_cachedAttribute = null;
			XDObject attrObj = connection.getXDObject(attribute.getId());
			PersistentObject.setPointerValue(connection, LABEL_CLASS, LABEL_PROP_ATTRIBUTE,
					id, attrObj);
			_cachedAttribute = attribute;
		} catch (Exception e) {
			throw new AlertException(e);
		}
	}

	/**
	 * Reads the left-value pointer in the same way as getAttribute. It returns null when the
	 * pointer is unset, which the other methods use to tell a compound value from an attribute
	 * value.
	 */
	public AttributeValue getLeftAttributeValue(XDBaseConnection connection)
			throws AlertException {
		if (_cachedLeftAttrVal == null) {
			XDObject obj = PersistentObject.getPointerValue(connection, LABEL_CLASS,
					LABEL_PROP_LEFTVALUE,
					id);
			try {
				if (obj.getObjectID() != null) {
					_cachedLeftAttrVal = toAttributeValue(obj);
				}
			} catch (Exception e) {
				throw new AlertException(e);
			}
		}
		return _cachedLeftAttrVal;
	}

	public void setLeftAttributeValue(XDBaseConnection connection, AttributeValue attrVal)
			throws AlertException {
		try {
			_cachedLeftAttrVal = null;
			XDObject obj = connection.getXDObject(attrVal.getId());
			PersistentObject.setPointerValue(connection, LABEL_CLASS, LABEL_PROP_LEFTVALUE,
					id, obj);
			_cachedLeftAttrVal = attrVal;
		} catch (Exception e) {
			throw new AlertException(e);
		}
	}

	/**
	 * Reads the right-value pointer; the result is null when the pointer is unset.
	 */
	public AttributeValue getRightAttributeValue(XDBaseConnection connection)
			throws AlertException {
		if (_cachedRightAttrVal == null) {
			XDObject obj = PersistentObject.getPointerValue(connection, LABEL_CLASS,
					LABEL_PROP_RIGHTVALUE,
					id);
			try {
				if (obj.getObjectID() != null) {
					_cachedRightAttrVal = toAttributeValue(obj);
				}
			} catch (Exception e) {
				throw new AlertException(e);
			}
		}
		return _cachedRightAttrVal;
	}

	public void setRightAttributeValue(XDBaseConnection connection, AttributeValue attrVal)
			throws AlertException {
		try {
			_cachedRightAttrVal = null;
			XDObject obj = connection.getXDObject(attrVal.getId());
			PersistentObject.setPointerValue(connection, LABEL_CLASS, LABEL_PROP_RIGHTVALUE,
					id, obj);
			_cachedRightAttrVal = attrVal;
		} catch (Exception e) {
			throw new AlertException(e);
		}
	}

	/**
	 * A constant's type is parsed from the raw stored string, because the cached constant has had
	 * its type stripped by parseConstant. An attribute value uses its attribute's type, and a
	 * compound uses its operator's return type. The result is cached once found.
	 */
	public AttributeType getAttributeType(XDBaseConnection connection)
			throws AlertException {
		if (_cachedAttrType == null) {
			String constant = getConstant(connection);
			if (constant != null) {
				String rawConstantString = PersistentObject.getStringValue(connection, LABEL_CLASS,
						LABEL_PROP_CONSTANT,
						id);
				_cachedAttrType = AlertUtility.parseAttributeType(rawConstantString);
			} else {
				Attribute attr = getAttribute(connection);
				if (attr != null) {
					_cachedAttrType = attr.getAttributeType(connection);
				} else {
					Operator oper = getArithmeticOperator(connection);
					_cachedAttrType = oper.getReturnAttributeType(connection);
				}
			}
		}
		return _cachedAttrType;
	}

	/**
	 * Only a constant's storage changes: its value is re-encoded with the new type. For an
	 * attribute or a compound, only the cache is overwritten, and that lasts for this instance
	 * alone.
	 */
	private void setAttributeType(XDBaseConnection connection, AttributeType attrType)
			throws AlertException {
		_cachedAttrType = null;
		String constant = getConstant(connection);
		if (constant != null) {
			String rawConstantString = AlertUtility.toConstantString(constant, attrType);
			PersistentObject.setStringValue(connection, LABEL_CLASS, LABEL_PROP_CONSTANT,
					id, rawConstantString);
		}
		_cachedAttrType = attrType;
	}

	/**
	 * Reads the operator pointer. It returns null when the pointer is unset, as for a constant or
	 * an attribute value.
	 */
	public Operator getArithmeticOperator(XDBaseConnection connection)
			throws AlertException {
		if (_cachedArithmeticOper == null) {
			XDObject obj = PersistentObject.getPointerValue(connection, LABEL_CLASS,
					LABEL_PROP_ARITHMETICOPER,
					id);
			try {
				if (obj.getObjectID() != null) {
					_cachedArithmeticOper = Operator.toOperator(obj);
				}
			} catch (Exception e) {
				throw new AlertException(e);
			}
		}
		return _cachedArithmeticOper;
	}

	public void setArithmeticOperator(XDBaseConnection connection, Operator oper)
			throws AlertException {
		try {
			_cachedArithmeticOper = null;
			XDObject obj = connection.getXDObject(oper.getId());
			PersistentObject.setPointerValue(connection, LABEL_CLASS,
					LABEL_PROP_ARITHMETICOPER,
					id,
					obj);
			_cachedArithmeticOper = oper;
		} catch (Exception e) {
			throw new AlertException(e);
		}
	}

	/**
	 * Reads the stored flag once and compares it with AlertUtility.TRUE. The factories here write
	 * TRUE only for compounds and FALSE for the other kinds.
	 */
	public boolean isCompoundedAttributeValue(XDBaseConnection connection)
			throws AlertException {
		if (_isCompoundedAttrVal == null) {
			_isCompoundedAttrVal = PersistentObject.getStringValue(connection, LABEL_CLASS,
					LABEL_PROP_COMPOUNDEDVALUE,
					id);
		}
		return _isCompoundedAttrVal.equals(AlertUtility.TRUE);
	}

	/**
	 * Makes a deep copy that creates new stored items. A NULL-type constant returns this instance
	 * itself. An attribute copy points to the same Attribute, and a compound copies both operands
	 * recursively but points to the same Operator.
	 */
	public AttributeValue copy(XDBaseConnection connection)
			throws AlertException {
		String constant = getConstant(connection);
		if (constant != null) {
			AttributeType type = getAttributeType(connection);
			if (AttributeType.ATTRIBUTE_TYPE_NULL.equals(type)) {
				return this;
			}
			return createAttributeValue(connection, constant, type);
		}
		Attribute attr = getAttribute(connection);
		if (attr != null) {
			return createAttributeValue(connection, attr);
		}
		AttributeValue leftVal = getLeftAttributeValue(connection);
		AttributeValue rightVal = getRightAttributeValue(connection);
		Operator oper = getArithmeticOperator(connection);
		return createAttributeValue(connection, leftVal.copy(connection), oper,
				rightVal.copy(connection));
	}

	/**
	 * Constants map as follows: TRUE becomes "1", FALSE becomes "0", and "sysDate" becomes
	 * "(sysDate/1000)". A numeric date such as "2" becomes 172800, a numeric constant of string
	 * type is quoted, another number is emitted as written, and any non-numeric constant is
	 * quoted. A compound becomes "(" plus left, operator and right, with no spaces.
	 */
	public String generateCode(XDBaseConnection connection)
			throws AlertException {
		String constant = getConstant(connection);
		if (constant != null) {
			if (constant.equals(AlertUtility.TRUE)) {
				return "1";
			}
			if (constant.equals(AlertUtility.FALSE)) {
				return "0";
			}
			if (constant.equals("sysDate")) {
				return "(" + constant + "/1000)";
			}
			if (isNumeric(constant)) {
				AttributeType attrType = getAttributeType(connection);
				if (attrType.equals(AttributeType.ATTRIBUTE_TYPE_DATE)) {
					// a numeric date constant is a day count, scaled by the seconds in a day
					double days = Double.parseDouble(constant);
					// The cast truncates toward zero, so "1.5" gives 129600 while "0.00001" gives
					// 0.
					long milliseconds = (long) (days * 86400L);
					return Long.toString(milliseconds);
				}
				if (attrType.equals(AttributeType.ATTRIBUTE_TYPE_STRING)) {
					return "\"" + constant + "\"";
				}
				return constant;
			}
			return "\"" + constant + "\"";
		}
		Attribute attr = getAttribute(connection);
		if (attr != null) {
			return attr.generateCode(connection);
		}
		AttributeValue leftAttrVal = getLeftAttributeValue(connection);
		AttributeValue rightAttrVal = getRightAttributeValue(connection);
		Operator arithmeticOper = getArithmeticOperator(connection);
		// When a compound's left side is a date and its right side is a numeric constant, the
		// right side is retyped as a date, so that its constant is emitted as a day count in
		// seconds. For example, a date attribute plus the constant 7 puts 604800 on the right. The
		// new type is written back to storage.
		String rightConstVal = rightAttrVal.getConstant(connection);
		if (rightConstVal != null) {
			AttributeType leftAttrValType = leftAttrVal.getAttributeType(connection);
			AttributeType rightAttrValType = rightAttrVal.getAttributeType(connection);
			if (leftAttrValType.equals(AttributeType.ATTRIBUTE_TYPE_DATE) &&
					rightAttrValType.equals(AttributeType.ATTRIBUTE_TYPE_NUMERIC))
				rightAttrVal.setAttributeType(connection, AttributeType.ATTRIBUTE_TYPE_DATE);
		}
		String leftValCode = leftAttrVal.generateCode(connection);
		String rightValCode = rightAttrVal.generateCode(connection);
		String operCode = arithmeticOper.generateCode(connection);
		return "(" + leftValCode + operCode + rightValCode + ")";
	}

	/**
	 * Accepts anything Double.parseDouble accepts, such as "1e3", "NaN", "Infinity" or a value
	 * with surrounding spaces. Each of these then takes the numeric branch of generateCode.
	 */
	private boolean isNumeric(String str) {
		boolean isNumeric = true;
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			isNumeric = false;
		}
		return isNumeric;
	}
}
