/*
 * Extends the two-term timer alert with a third comparison: property 3 against fixed value 3.
 * create rebuilds the first two terms exactly as the parent does and builds the third like the
 * first. It nests them as term1 AND (term2 AND term3) and registers the alert type on the
 * associated class. remove and the true timer flag are inherited, so removal again clears
 * subscribers for non-templates, permissions, then the alert type.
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

public abstract class OOTBMoreComplexAlert extends OOTBComplexAlert
{
	protected OOTBMoreComplexAlert()
	{
	}

	protected abstract String getSourcePropertyLabel3();

	protected abstract OperatorType getCompareOperatorType3();

	protected abstract String getAttributeValue3();

	/**
	 * Overrides create fully instead of calling super, because the parent's create already
	 * registers an alert type with only two terms.
	 */
	protected AlertType create(XDBaseConnection conn) throws AlertException
	{
		// First Term Start
		// Level 1
		ExploreClass associatedClass = ExploreClass.createExploreClass(getAssociatedClassLabel());
		// Each property label is resolved on the same associated class; the elected attribute's
		// type picks the compare operator.
		AttributeCandidate candidate1 = associatedClass.getAttributeCandidate(conn, getSourcePropertyLabel1());
		Attribute sourceProperty1 = candidate1.elect(conn);
		AttributeType attrType1 = sourceProperty1.getAttributeType(conn);
		// Level 2
		Operator oper1 = Operator.findOperator(conn, getCompareOperatorType1(), attrType1);
		// Fixed values are parsed against each operator's right-hand type.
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
		Operator arithmeticOper = Operator.findOperator(conn, getArithmeticOperatorType(), rightAttrType2);
		AttributeValue attrVal2 = AttributeValue.createAttributeValue(conn, getAttributeValue2(), arithmeticOper.getRightAttributeType(conn));
		AttributeValue composite = AttributeValue.createAttributeValue(conn, today, arithmeticOper, attrVal2);
		// Level 4
		Term term2 = Term.createTerm(conn, sourceProperty2, oper2, composite);
		// Second Term End

		// Third Term Start
		// Level 1
		AttributeCandidate candidate3 = associatedClass.getAttributeCandidate(conn, getSourcePropertyLabel3());
		// The third term follows the same steps as the first: elect the property, find the
		// operator, parse the value, build the term.
		Attribute sourceProperty3 = candidate3.elect(conn);
		AttributeType attrType3 = sourceProperty3.getAttributeType(conn);
		// Level 2
		Operator oper3 = Operator.findOperator(conn, getCompareOperatorType3(), attrType3);
		AttributeType rightAttrType3 = oper3.getRightAttributeType(conn);
		// Level 3
		AttributeValue attrVal3 = AttributeValue.createAttributeValue(conn, getAttributeValue3(), rightAttrType3);
		// Level 4
		Term term3 = Term.createTerm(conn, sourceProperty3, oper3, attrVal3);
		// Third Term End

		Operator and = Operator.findOperator(conn, OperatorType.OPERATOR_AND, AttributeType.ATTRIBUTE_TYPE_BOOLEAN);
		// Term2 and term3 are joined first, then joined with term1, giving term1 AND (term2 AND
		// term3).
		Term term4 = Term.createTerm(conn, term2, and, term3);
		Term term = Term.createTerm(conn, term1, and, term4);

		// timerRequired is final true in the parent, so these alerts are also registered with a
		// timer.
		ExploreAlertType alertType = ExploreAlertType.createExploreAlertType(conn, getAlertName(), getAlertDescription(), associatedClass, term, true, isTemplate(), timerRequired());
		return alertType;
	}
}
