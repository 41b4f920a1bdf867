/*
 * Prepares a server for alert evaluation over an XD connection. main reads a config file, logs in
 * and calls initialize. initialize creates the operator definitions, a NULL attribute value and,
 * optionally, format hints, and then builds groups of predefined alerts, each through its
 * singleton INSTANCE.create(conn, true). Compile-time boolean flags choose which steps run. The
 * operator, value and format steps are unguarded, so an AlertException there ends initialize
 * before any alert is built. Each alert group is guarded instead: its failure is recorded, the
 * other groups still run, and all messages are thrown together as one AlertException at the end.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.object.AttributeType;
import com.i2.ds.solution.alert.object.AttributeValue;
import com.i2.ds.solution.alert.object.AttributeValueFormat;
import com.i2.ds.solution.alert.object.Operator;
import com.i2.ds.solution.alert.object.OperatorType;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDManager;

import java.io.File;

/**
 * <p>
 * Title: AlertInitializer
 * </p>
 * <p>
 * Description: Sets up operators, default attribute values and the OOTB
 * alerts on the server.
 * </p>
 * 
 */
public class AlertInitializer
{
	/**
	 * The step switches are static final constants, so changing one means recompiling; initialize
	 * tests each one before running its step.
	 */
	public static final boolean INITIALIZE_OPERATORS = true;

	public static final boolean INITIALIZE_ATTRIBUTE_VALUES = true;

	/**
	 * Off, so initializeFormats does not run and no format hints are created unless this is set to
	 * true.
	 */
	public static final boolean INITIALIZE_ATTRIBUTE_VALUE_FORMATS = false;

	public static final boolean INITIALIZE_WORKSPACE_ALERTS = true;

	public static final boolean INITIALIZE_LCM_ALERTS = true;

	public static final boolean INITIALIZE_LCM_LCA_ALERTS = true;

	public static final boolean INITIALIZE_CONTRACT_ALERTS = true;

	public static final boolean INITIALIZE_DEFAULT_PERMISSIONS = true;

	/**
	 * Takes exactly three arguments: config file path, login and password.
	 */
	public static void main(String[] args)
	{
		// A null or wrong-length argument array prints the usage line and returns without
		// connecting.
		if (args == null || args.length != 3)
		{
			System.out
					.println("Usage: com.i2.ds.solution.alert.object.SRMAlertIntializer <full path to your xdapi.cfg file> <login> <password>");
		}
		else
		{
			XDConnection conn = null;
			// Every exception, including the combined AlertException from initialize, is caught
			// here and only printed as a stack trace, so main returns normally after a failure.
			try
			{
				AlertUtility.print("Logging in as " + args[1]);
				String CFG_FILE = args[0];
				File cfgfile = new File(CFG_FILE);
				// Only the first config entry is used. If readConfig returns an empty array,
				// cfgs[0] throws ArrayIndexOutOfBoundsException, which the catch below prints.
				XDConfigEntry[] cfgs = XDManager.readConfig(cfgfile);
				conn = XDManager.createXDConnection(cfgs[0], args[1], args[2]);
				initialize(conn);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * This will set up the server side to support the execution of alert
	 * objects.
	 * 
	 * @param conn
	 *            XDB connection to be used
	 */
	public static void initialize(XDBaseConnection conn) throws AlertException
	{
		// A null connection only skips this message; the steps below still receive null.
		if (conn != null)
			System.out.println("XDConnection established.");

		// initialize basic alert stuff
		if (INITIALIZE_OPERATORS)
			initializeOperators(conn);

		if (INITIALIZE_ATTRIBUTE_VALUES)
			initializeAttributeValues(conn);

		if (INITIALIZE_ATTRIBUTE_VALUE_FORMATS)
			initializeFormats(conn);

		// Collects one bracketed message per failed alert group. If the contract group fails with
		// "A" and the LCM group with "B", the final exception carries "[A][B]"; an exception with
		// a null message adds "[null]".
		String errorMessage = "";

		if (INITIALIZE_CONTRACT_ALERTS)
		{
			// making sure that a single exception does not abort the whole
			// initialization
			try
			{
				// A failure inside a group stops the rest of that group. If
				// ContractLineExpirationAlert throws, the contract alerts after it are not
				// created, but the LCM, LCA and workspace groups still run.
				initializeContractAlerts(conn);
			} catch (Exception contractException)
			{
				errorMessage += "["
						+ contractException.getMessage() + "]";
			}
		}

		if (INITIALIZE_LCM_ALERTS)
		{
			// making sure that a single exception does not abort the whole
			// initialization
			try
			{
				initializeLCMAlerts(conn);
			} catch (Exception lcmException)
			{
				errorMessage += "["
						+ lcmException.getMessage() + "]";
			}
		}

		if (INITIALIZE_LCM_LCA_ALERTS)
		{
			// making sure that a single exception does not abort the whole
			// initialization
			try
			{
				initializeLCMLCAAlerts(conn);
			} catch (Exception lcmLcaException)
			{
				errorMessage += "["
						+ lcmLcaException.getMessage() + "]";
			}
		}

		if (INITIALIZE_WORKSPACE_ALERTS)
		{
			// making sure that a single exception does not abort the whole
			// initialization
			try
			{
				initializeWorkspaceAlerts(conn);
			} catch (Exception workspaceException)
			{
				errorMessage += "["
						+ workspaceException.getMessage() + "]";
			}
		}

		// An empty string means no group failed; otherwise the accumulated messages become a
		// single AlertException.
		if (!errorMessage.equals(""))
			throw new AlertException(errorMessage);
		else
			System.out.println("Initialization done.");
	}

	/**
	 * This will set up the operator objects that are used as building blocks in
	 * the alert condition.
	 * 
	 * @param conn
	 *            XDB connection to be used
	 */
	private static void initializeOperators(XDBaseConnection conn)
			throws AlertException
	{
		// Each call registers one operator variant as (operator, left operand type, right operand
		// type, result type). Comparisons all yield BOOLEAN. EQ and NEQ are registered for DATE,
		// NUMERIC and STRING, while GE, GT, LE and LT cover only DATE and NUMERIC. An exception
		// from any call ends initialize before the alert groups run.
		System.out.println("Creating Operators...");

		// BINARY AND

		Operator.createOperator(conn, OperatorType.OPERATOR_AND,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// BINARY OR

		Operator.createOperator(conn, OperatorType.OPERATOR_OR,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// TERNARY EQUALS (a=b) a,b,c

		Operator.createOperator(conn, OperatorType.OPERATOR_EQ,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// The same operator type is registered once per operand type, so a condition on strings or
		// numbers needs its own entry just as dates do.
		Operator.createOperator(conn, OperatorType.OPERATOR_EQ,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		Operator.createOperator(conn, OperatorType.OPERATOR_EQ,
				AttributeType.ATTRIBUTE_TYPE_STRING,
				AttributeType.ATTRIBUTE_TYPE_STRING,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// TERNARY NOT EQUALS

		Operator.createOperator(conn, OperatorType.OPERATOR_NEQ,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		Operator.createOperator(conn, OperatorType.OPERATOR_NEQ,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		Operator.createOperator(conn, OperatorType.OPERATOR_NEQ,
				AttributeType.ATTRIBUTE_TYPE_STRING,
				AttributeType.ATTRIBUTE_TYPE_STRING,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// TERNARY GREATER THAN OR EQUALS

		Operator.createOperator(conn, OperatorType.OPERATOR_GE,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		Operator.createOperator(conn, OperatorType.OPERATOR_GE,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// TERNARY GREATER THAN

		Operator.createOperator(conn, OperatorType.OPERATOR_GT,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		Operator.createOperator(conn, OperatorType.OPERATOR_GT,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// TERNARY LESS THAN OR EQUALS

		Operator.createOperator(conn, OperatorType.OPERATOR_LE,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		Operator.createOperator(conn, OperatorType.OPERATOR_LE,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// TERNARY LESS THAN

		Operator.createOperator(conn, OperatorType.OPERATOR_LT,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		Operator.createOperator(conn, OperatorType.OPERATOR_LT,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// NO-OP (a) a,null,b

		Operator.createOperator(conn, OperatorType.OPERATOR_NOOP,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_NULL,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// NOOP variants take NULL as the right operand type, so they take one real operand and
		// yield BOOLEAN.
		Operator.createOperator(conn, OperatorType.OPERATOR_NOOP,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NULL,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		Operator.createOperator(conn, OperatorType.OPERATOR_NOOP,
				AttributeType.ATTRIBUTE_TYPE_STRING,
				AttributeType.ATTRIBUTE_TYPE_NULL,
				AttributeType.ATTRIBUTE_TYPE_BOOLEAN);

		// BINARY SUBTRACTION

		Operator.createOperator(conn, OperatorType.OPERATOR_MINUS,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC);

		// DATE minus NUMERIC yields DATE, and the next call registers the reversed operand order,
		// so both orders are accepted.
		Operator.createOperator(conn, OperatorType.OPERATOR_MINUS,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_DATE);

		Operator.createOperator(conn, OperatorType.OPERATOR_MINUS,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_DATE);

		// BINARY MULTIPY BY

		Operator.createOperator(conn, OperatorType.OPERATOR_MULTIPLYBY,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC);

		// BINARY DIVIDE BY

		Operator.createOperator(conn, OperatorType.OPERATOR_DIVIDEBY,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC);

		// BINARY ADDITION

		Operator.createOperator(conn, OperatorType.OPERATOR_PLUS,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC);

		// PLUS mirrors MINUS for date arithmetic in both operand orders, and the last variant
		// below joins two STRING operands into a STRING result.
		Operator.createOperator(conn, OperatorType.OPERATOR_PLUS,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_DATE);

		Operator.createOperator(conn, OperatorType.OPERATOR_PLUS,
				AttributeType.ATTRIBUTE_TYPE_NUMERIC,
				AttributeType.ATTRIBUTE_TYPE_DATE,
				AttributeType.ATTRIBUTE_TYPE_DATE);

		Operator.createOperator(conn, OperatorType.OPERATOR_PLUS,
				AttributeType.ATTRIBUTE_TYPE_STRING,
				AttributeType.ATTRIBUTE_TYPE_STRING,
				AttributeType.ATTRIBUTE_TYPE_STRING);

		System.out.println("Done.");
	}

	/**
	 * This will set up the default AttributeValue objects that may be used in
	 * alert conditions.
	 * 
	 * @param conn
	 *            XDB connection to be used
	 */
	private static void initializeAttributeValues(XDBaseConnection conn)
			throws AlertException
	{
		System.out.println("Creating Default Attribute Values...");

		// The value is created with the NULL type's string form as its first argument and then
		// given that same string as its name through a second call on the connection.
		AttributeValue nullVal = AttributeValue.createAttributeValue(conn,
				AttributeType.ATTRIBUTE_TYPE_NULL.toString(),
				AttributeType.ATTRIBUTE_TYPE_NULL);
		nullVal.setName(conn, AttributeType.ATTRIBUTE_TYPE_NULL.toString());

		System.out.println("Done.");
	}

	/**
	 * This will set up the default AttributeValueFormat objects that may be
	 * used as hints to the user when constructing an alert condition.
	 * 
	 * @param conn
	 *            XDB connection to be used
	 */
	private static void initializeFormats(XDBaseConnection conn)
			throws AlertException
	{
		System.out.println("Creating Default Attribute Value Formats...");

		// Two hints apply to DATE and one to NUMERIC. This runs only when
		// INITIALIZE_ATTRIBUTE_VALUE_FORMATS is true.
		AttributeValueFormat.createFormatString(conn,
				AttributeType.ATTRIBUTE_TYPE_DATE, "Use DD-MMM-YYYY.");
		AttributeValueFormat
				.createFormatString(
						conn,
						AttributeType.ATTRIBUTE_TYPE_DATE,
						"Type \"sysDate\" to indicate the date of the alert evaluation.");
		AttributeValueFormat
				.createFormatString(conn,
						AttributeType.ATTRIBUTE_TYPE_NUMERIC,
						"For currency, do not include any non-numeric symbols.");

		System.out.println("Done.");
	}

	/**
	 * Creates seven contract alerts in a fixed order, each from its singleton. An AlertException
	 * leaves the alerts created so far in place and skips the rest, and initialize records the
	 * message.
	 */
	private static void initializeContractAlerts(XDBaseConnection conn)
			throws AlertException
	{
		System.out.println("Creating Contract Header Expiration Alert...");
		ContractHeaderExpirationAlert.INSTANCE.create(conn, true);
		System.out.println("Done.");

		System.out.println("Creating Contract Line Expriation Alert...");
		ContractLineExpirationAlert.INSTANCE.create(conn, true);
		System.out.println("Done.");

		System.out.println("Creating Contract Header Limit Amount Alert...");
		ContractHeaderLimitAmountAlert.INSTANCE.create(conn, true);
		System.out.println("Done.");
		
		System.out.println("Creating Contract Line Limit Amount Alert...");
		ContractLineLimitAmountAlert.INSTANCE.create(conn, true);
		System.out.println("Done");
		
		System.out.println("Creating Contract Line Limit Quantity Alert...");
		ContractLineLimitQuantityAlert.INSTANCE.create(conn, true);
		System.out.println("Done");		
		
		System.out.println("Creating Contract Line Incentive Alert for Contract Header...");
		ContractLineIncentiveAlert_CH.INSTANCE.create(conn, true);
		System.out.println("Done.");

		System.out.println("Creating Contract Line Incentive Alert for Contract Item Detail...");
		ContractLineIncentiveAlert_CID.INSTANCE.create(conn, true);
		System.out.println("Done.");
	}

	/**
	 * Creates the three LCM alerts in order; a failure skips the remaining ones in this group
	 * only.
	 */
	private static void initializeLCMAlerts(XDBaseConnection conn)
			throws AlertException
	{
		System.out.println("Creating Last Time Buy Alert...");
		LastTimeBuyAlert.INSTANCE.create(conn, true);
		System.out.println("Done.");

		System.out.println("Creating Life Cycle Stage Alert...");
		LifeCycleStageAlert.INSTANCE.create(conn, true);
		System.out.println("Done.");

		System.out.println("Creating Years-to-Obsolescence Alert...");
		YearsToObsolescenceAlert.INSTANCE.create(conn, true);
		System.out.println("Done.");
	}

	/**
	 * Creates the _LCA variants of the life cycle stage and years-to-obsolescence alerts. It is a
	 * separate group from initializeLCMAlerts, so a failure in one does not stop the other.
	 */
	private static void initializeLCMLCAAlerts(XDBaseConnection conn)
			throws AlertException
	{
		System.out.println("Creating Life Cycle Stage Alert LCA...");
		LifeCycleStageAlert_LCA.INSTANCE.create(conn, true);
		System.out.println("Done.");

		System.out.println("Creating Years-to-Obsolescence Alert LCA...");
		YearsToObsolescenceAlert_LCA.INSTANCE.create(conn, true);
		System.out.println("Done.");
	}

	/**
	 * Creates the revision change, change status modification and new redline alerts. This is the
	 * last group initialize runs before it checks the collected errors.
	 */
	private static void initializeWorkspaceAlerts(XDBaseConnection conn)
			throws AlertException
	{
		System.out.println("Creating Revision Change Alert");
		RevisionChangeAlert.INSTANCE.create(conn, true);
		System.out.println("Done.");

		System.out.println("Creating Change Status Modification Alert");
		ChangeStatusModificationAlert.INSTANCE.create(conn, true);
		System.out.println("Done.");

		System.out.println("Creating New Redline Alert");
		NewRedlineAlert.INSTANCE.create(conn, true);
		System.out.println("Done.");
	}
}
