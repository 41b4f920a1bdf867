/*
 * Builds alert conditions step by step from attribute candidates, operators filtered by attribute
 * type, values and terms. It then checks the label and the generated Python code of a compound
 * condition. AlertManager supplies the operator lists, and the types helper renders them in order
 * so that whole lists are compared at once. Other tests refuse a non-numeric numeric value and
 * refuse the joining of terms that belong to different classes.
 */
package com.i2.ds.solution.alert.object;

import static org.junit.Assert.assertEquals;

import com.i2.ds.solution.alert.AlertTestStore;
import com.i2.ds.solution.alert.common.AlertException;
import com.i2.explore.xdapi.XDConnection;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

/**
 * Building conditions.
 */
public class ConditionTest
{
  /**
   * Joins each operator's type in vector order, separated by spaces and with the last space
   * trimmed.
   */
  private static String types(XDConnection conn, Vector operators) throws Exception
  {
    StringBuffer buf = new StringBuffer();
    for (Enumeration e = operators.elements(); e.hasMoreElements(); )
    {
      buf.append(((Operator) e.nextElement()).getOperatorType(conn)).append(' ');
    }
    return buf.toString().trim();
  }

  @Test
  public void operatorsCandidatesValuesAndTermsMakeACondition() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    AlertManager manager = new AlertManager();
    ExploreClass contractHeader = ExploreClass.createExploreClass("Contract Header");

    Vector candidates = contractHeader.getAttributeCandidates(conn);
    // Contract Header offers 6 candidates, and the CURRENT_TIME constant comes last.
    assertEquals(6, candidates.size());
    assertEquals(AttributeCandidate.CURRENT_TIME, candidates.lastElement());
    AttributeCandidate expiration = contractHeader.getAttributeCandidate(conn, "Expiration Date");
    assertEquals(AttributeType.ATTRIBUTE_TYPE_DATE, expiration.getAttributeType());

    // elect turns a candidate into an Attribute that operators and terms can use.
    Attribute expirationDate = expiration.elect(conn);
    Attribute status = contractHeader.getAttributeCandidate(conn, "Contract Status").elect(conn);
    Attribute limit = contractHeader.getAttributeCandidate(conn, "Limit Amount").elect(conn);
    // A date gets all six comparisons plus noop, while the status, which is compared later with a
    // string operator, gets only equality, inequality and noop.
    assertEquals("== != > < >= <= noop", types(conn, manager.getCompareOperators(conn, expirationDate)));
    assertEquals("== != noop", types(conn, manager.getCompareOperators(conn, status)));
    // A numeric attribute allows all four arithmetic operators, but a date allows only plus and
    // minus.
    assertEquals("+ - * /", types(conn, manager.getArithmeticOperators(conn, limit)));
    assertEquals("+ -", types(conn, manager.getArithmeticOperators(conn, expirationDate)));
    assertEquals("and or", types(conn, manager.getBooleanOperators(conn)));

    Operator ge = Operator.findOperator(conn, OperatorType.OPERATOR_GE, AttributeType.ATTRIBUTE_TYPE_DATE);
    Operator plus = Operator.findOperator(conn, OperatorType.OPERATOR_PLUS, AttributeType.ATTRIBUTE_TYPE_DATE);
    // The nested value builds "sysDate plus 30" from a date value and a numeric value joined by
    // the date plus operator.
    AttributeValue inThirtyDays = AttributeValue.createAttributeValue(conn,
      AttributeValue.createAttributeValue(conn, "sysDate", AttributeType.ATTRIBUTE_TYPE_DATE), plus,
      AttributeValue.createAttributeValue(conn, "30", AttributeType.ATTRIBUTE_TYPE_NUMERIC));
    Term expires = Term.createTerm(conn, expirationDate, ge, inThirtyDays);
    Operator eq = Operator.findOperator(conn, OperatorType.OPERATOR_EQ, AttributeType.ATTRIBUTE_TYPE_STRING);
    AttributeValue open = new AttributeValueFormat(AttributeType.ATTRIBUTE_TYPE_STRING).verify(conn, "Open");
    Term isOpen = Term.createTerm(conn, status, eq, open);
    // Element 0 of the boolean operators is "and", since that list comes back as "and or".
    Operator and = (Operator) manager.getBooleanOperators(conn).get(0);
    Term term = Term.createTerm(conn, isOpen, and, expires);

    // The label reads out the pieces in plain words; the numeric value prints right after "plus"
    // with no space.
    assertEquals("(Contract Status equals Open and Expiration Date is greater than or equal to sysDate plus30)", term.getLabel(conn));
    // The date sides are divided by 1000, and the 30 comes out as 2592000, which is 30 × 86400, so
    // the days are added in the same per-second units as the divided dates.
    assertEquals("((Contract_Header__Contract_Status == \"Open\") and "
      + "((Contract_Header__Expiration_Date/1000) >= ((sysDate/1000)+2592000)))", term.generateCode(conn));
    assertEquals(contractHeader.getClassLabel(), term.getAssociatedExploreClass(conn).getClassLabel());
    assertEquals(AttributeType.ATTRIBUTE_TYPE_NULL, AttributeValue.getNullAttributeValue(conn).getAttributeType(conn));
  }

  @Test(expected = AlertException.class)
  public void numericValueFormatRefusesText() throws Exception
  {
    // "lots" cannot be verified as a numeric value, so verify throws AlertException.
    new AttributeValueFormat(AttributeType.ATTRIBUTE_TYPE_NUMERIC).verify(AlertTestStore.seededStore(), "lots");
  }

  @Test(expected = AlertException.class)
  public void termsOfDifferentClassesAreRefused() throws Exception
  {
    XDConnection conn = AlertTestStore.seededStore();
    Operator noop = Operator.findOperator(conn, OperatorType.OPERATOR_NOOP, AttributeType.ATTRIBUTE_TYPE_STRING);
    AttributeValue nullValue = AttributeValue.getNullAttributeValue(conn);
    // Noop with the null value gives a minimal term on Design; the next term is the same on the
    // Change class.
    Term design = Term.createTerm(conn, ExploreClass.createExploreClass("Design").getAttributeCandidate(conn, "Revision").elect(conn), noop, nullValue);
    Term change = Term.createTerm(conn, ExploreClass.createExploreClass("Change").getAttributeCandidate(conn, "Status").elect(conn), noop, nullValue);
    // Element 1 is "or"; joining terms from different classes must throw.
    Term.createTerm(conn, design, (Operator) new AlertManager().getBooleanOperators(conn).get(1), change);
  }
}
