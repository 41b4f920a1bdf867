/*
 * Base for timer-driven alerts whose condition is two terms on one class joined by AND. The first
 * term compares property 1 with fixed value 1. The second compares property 2 with sysDate
 * combined with value 2 through the arithmetic operator. Subclasses supply the class and property
 * labels, the operator types and the value strings; create turns them into terms and registers the
 * alert type. remove clears subscribers (unless the alert is a template) and permissions, then
 * deletes the alert type.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.Attribute;
import com.i2.ds.solution.alert.object.AttributeCandidate;
import com.i2.ds.solution.alert.object.AttributeType;
import com.i2.ds.solution.alert.object.AttributeValue;
import com.i2.ds.solution.alert.object.ExploreAlertType;
import com.i2.ds.solution.alert.object.ExploreClass;
import com.i2.ds.solution.alert.object.Operator;
import com.i2.ds.solution.alert.object.OperatorType;
import com.i2.ds.solution.alert.object.Term;
import com.i2.explore.xdapi.XDBaseConnection;

public abstract class OOTBComplexAlert extends OOTBAlert
{
	protected OOTBComplexAlert()
	{
	}

	protected abstract String getAssociatedClassLabel();

	protected abstract String getSourcePropertyLabel1();

	protected abstract String getSourcePropertyLabel2();

	protected abstract OperatorType getCompareOperatorType1();

	protected abstract OperatorType getCompareOperatorType2();

	protected abstract String getAttributeValue1();

	protected abstract String getAttributeValue2();

	protected abstract OperatorType getArithmeticOperatorType();

	// time-based alerts require timer to be set
	protected final boolean timerRequired()
	{
		// Final, so no subclass can register one of these alerts without a timer.
		return true;
	}

	protected AlertType create(XDBaseConnection conn) throws AlertException
	{
		// First Term Start
		// Level 1
		ExploreClass associatedClass = ExploreClass.createExploreClass(getAssociatedClassLabel());
		// The label is resolved to a candidate on the class and elected to an Attribute; that
		// attribute's type decides which operator findOperator returns.
		AttributeCandidate candidate1 = associatedClass.getAttributeCandidate(conn, getSourcePropertyLabel1());
		Attribute sourceProperty1 = candidate1.elect(conn);
		AttributeType attrType1 = sourceProperty1.getAttributeType(conn);
		// Level 2
		Operator oper1 = Operator.findOperator(conn, getCompareOperatorType1(), attrType1);
		// Value 1 is parsed against the operator's right-hand type, not against the property's own
		// type.
		AttributeType rightAttrType1 = oper1.getRightAttributeType(conn);
		// Level 3
		AttributeValue attrVal1 = AttributeValue.createAttributeValue(conn, getAttributeValue1(), rightAttrType1);
		// Level 4
		Term term1 = Term.createTerm(conn, sourceProperty1, oper1, attrVal1);
		// First Term End

		// Second Term Start
		// Level 1
		AttributeCandidate candidate2 = associatedClass.getAttributeCandidate(conn, getSourcePropertyLabel2());
		Attribute sourceProperty2 = candidate2.elect(conn);
		AttributeType attrType2 = sourceProperty2.getAttributeType(conn);
		// Level 2
		Operator oper2 = Operator.findOperator(conn, getCompareOperatorType2(), attrType2);
		AttributeType rightAttrType2 = oper2.getRightAttributeType(conn);
		// Level 3
		AttributeValue today = AttributeValue.createAttributeValue(conn, "sysDate", rightAttrType2);
		// The arithmetic operator is chosen for sysDate's type, and value 2 takes that operator's
		// right-hand type, which can differ from the date type; for example, value "30" gives the
		// composite sysDate, arithmetic operator, 30.
		Operator arithmeticOper = Operator.findOperator(conn, getArithmeticOperatorType(), rightAttrType2);
		AttributeValue attrVal2 = AttributeValue.createAttributeValue(conn, getAttributeValue2(), arithmeticOper.getRightAttributeType(conn));
		AttributeValue composite = AttributeValue.createAttributeValue(conn, today, arithmeticOper, attrVal2);
		// Level 4
		Term term2 = Term.createTerm(conn, sourceProperty2, oper2, composite);
		// Second Term End

		Operator and = Operator.findOperator(conn, OperatorType.OPERATOR_AND, AttributeType.ATTRIBUTE_TYPE_BOOLEAN);
		// The two comparisons are joined by the boolean AND operator to form the alert's single
		// condition.
		Term term = Term.createTerm(conn, term1, and, term2);

		// isTemplate and timerRequired are passed through; timerRequired is always true here.
		ExploreAlertType alertType = ExploreAlertType.createExploreAlertType(conn, getAlertName(), getAlertDescription(), associatedClass, term, true, isTemplate(), timerRequired());
		return alertType;
	}

	public final void remove(XDBaseConnection conn) throws AlertException
	{
		// Templates skip subscriber removal; permissions are always removed.
		if (!isTemplate())
		{
			removeSubscribers(conn);
		}
		// Subscribers and permissions are cleared before the deletion, because both helpers look
		// the alert type up by name.
		removePermissions(conn);
		ExploreAlertType alertType = (ExploreAlertType)AlertType.findAlertTypeByName(conn, getAlertName());
		// The alert type is deleted by the id of the same named lookup.
		ExploreAlertType.removeExploreAlertType(conn, alertType.getId());
	}
}
