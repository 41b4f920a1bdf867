package com.i2.ds.solution.alert.object;

/**
 * Represent an operator type in the CSM base. Valid types are: +, -, *, /,
 * ==, !=, &gt;, &lt;, &gt;=, &lt;=, noop, and, or.
 *
 */
public class OperatorType extends TypeObject {
    /**
     * These symbols are the exact strings stored in the operator class's type property and parsed
     * back by getOperatorType. Changing one breaks matching for rows already stored.
     */
    private static final String TYPE_PLUS = "+" ;
    private static final String TYPE_MINUS = "-" ;
    private static final String TYPE_MULTIPLYBY = "*" ;
    private static final String TYPE_DIVIDEBY = "/";
    private static final String TYPE_EQ = "==" ;
    private static final String TYPE_NEQ = "!=" ;
    private static final String TYPE_GT = ">" ;
    private static final String TYPE_LT = "<" ;
    private static final String TYPE_GE = ">=" ;
    private static final String TYPE_LE = "<=" ;
    /**
     * This is the only symbol that names no arithmetic, comparison or boolean function. Operator
     * shows it with the "modified" label.
     */
    private static final String TYPE_NOOP = "noop" ;
    private static final String TYPE_AND = "and" ;
    private static final String TYPE_OR = "or" ;
    /** Private constructor.
     * @param type The type of the operator.
     */
    private OperatorType(String type) {
        // The constructor is private and only the thirteen constants below call it, so each symbol
        // has exactly one shared instance.
        super(type);
    }

    /** Get an OperatorType from a string. Valid types are: +, -, *, /,
     * ==, !=, &gt;, &lt;, &gt;=, &lt;=, noop, and, or.
     * If the str is none of the above, then null will be returned.
     * @param str The string for the operator type.
     * @return The OperatorType object.
     */
    public static OperatorType getOperatorType(String str) {
        // str must be non-null, because calling equals on it would otherwise throw. Matching is
        // exact and case-sensitive, so "AND" or " +" gives null. Callers must handle that null
        // result.
        if (str.equals(TYPE_PLUS))
            return OperatorType.OPERATOR_PLUS;
        else if (str.equals(TYPE_MINUS))
            return OperatorType.OPERATOR_MINUS;
        else if (str.equals(TYPE_MULTIPLYBY))
            return OperatorType.OPERATOR_MULTIPLYBY;
        else if (str.equals(TYPE_DIVIDEBY))
            return OperatorType.OPERATOR_DIVIDEBY;
        else if (str.equals(TYPE_EQ))
            return OperatorType.OPERATOR_EQ;
        else if (str.equals(TYPE_NEQ))
            return OperatorType.OPERATOR_NEQ;
        else if (str.equals(TYPE_GT))
            return OperatorType.OPERATOR_GT;
        else if (str.equals(TYPE_LT))
            return OperatorType.OPERATOR_LT;
        else if (str.equals(TYPE_GE))
            return OperatorType.OPERATOR_GE;
        else if (str.equals(TYPE_LE))
            return OperatorType.OPERATOR_LE;
        else if (str.equals(TYPE_NOOP))
            return OperatorType.OPERATOR_NOOP;
        else if (str.equals(TYPE_AND))
            return OperatorType.OPERATOR_AND;
        else if (str.equals(TYPE_OR))
            return OperatorType.OPERATOR_OR;
        else
            return null;
    }

    /** Operator that represent add function. */
    public static final OperatorType OPERATOR_PLUS = new OperatorType(TYPE_PLUS);
    /** Operator that represent subtraction function. */
    public static final OperatorType OPERATOR_MINUS = new OperatorType(TYPE_MINUS);
    /** Operator that represent multiplyby function. */
    public static final OperatorType OPERATOR_MULTIPLYBY = new OperatorType(TYPE_MULTIPLYBY);
    /** Operator that represent divideby function. */
    public static final OperatorType OPERATOR_DIVIDEBY = new OperatorType(TYPE_DIVIDEBY);
    /** Operator that represent equals function. */
    public static final OperatorType OPERATOR_EQ = new OperatorType(TYPE_EQ);
    /** Operator that represent not equals function. */
    public static final OperatorType OPERATOR_NEQ = new OperatorType(TYPE_NEQ);
    /** Operator that represent greater than function. */
    public static final OperatorType OPERATOR_GT = new OperatorType(TYPE_GT);
    /** Operator that represent less than function. */
    public static final OperatorType OPERATOR_LT = new OperatorType(TYPE_LT);
    /** Operator that represent greater than or equal to function. */
    public static final OperatorType OPERATOR_GE = new OperatorType(TYPE_GE);
    /** Operator that represent less than or equal to function. */
    public static final OperatorType OPERATOR_LE = new OperatorType(TYPE_LE);
    /** Operator that represent modified function. */
    public static final OperatorType OPERATOR_NOOP = new OperatorType(TYPE_NOOP);
    /** Operator that represent and function. */
    public static final OperatorType OPERATOR_AND = new OperatorType(TYPE_AND);
    /** Operator that represent or function. */
    public static final OperatorType OPERATOR_OR = new OperatorType(TYPE_OR);

}
