/*
 * Singleton configuration of an OOTBComplexAlert that uses the same alert name and description as
 * ContractHeaderExpirationAlert. It supplies only the first two conditions: Contract Status EQ
 * "Open" and Expiration Date LE 60 with PLUS, and no third Expiration Date check.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.object.OperatorType;

public class ContractHeaderExpirationAlert_2 extends OOTBComplexAlert {
	public static final ContractHeaderExpirationAlert_2 INSTANCE = new ContractHeaderExpirationAlert_2();	
	
	public static final String ASSOCIATED_CLASS_LABEL = "Contract Header";
	public static final String SOURCE_PROPERTY_STATUS = "Contract Status";
	public static final String SOURCE_PROPERTY_EXPIRATIONDATE = "Expiration Date";
	public static final String ATTRIBUTE_VALUE_STATUSOPEN = "Open";
	public static final int DEFAULT_VALUE_DAYSTOREMINDBEFORE = 60;
	
	/**
	 * Private so that INSTANCE is the only object.
	 */
	private ContractHeaderExpirationAlert_2() {}

	protected boolean isTemplate() {
		return true;
	}

	protected String getAlertName() {
		return AlertDictionary.ALERT_CONTRACT_HEADER_EXPIRATION;
	}
	protected String getAlertDescription() {
		return AlertDictionary.DESCRIPTION_CONTRACT_HEADER_EXPIRATION;
	}
	protected String getAssociatedClassLabel() {
		return ASSOCIATED_CLASS_LABEL;
	}
	protected String getSourcePropertyLabel1() {
		return SOURCE_PROPERTY_STATUS;
	}
	protected OperatorType getCompareOperatorType1() {
		return OperatorType.OPERATOR_EQ;
	}
	protected String getAttributeValue1() {
		return ATTRIBUTE_VALUE_STATUSOPEN;
	}
	
	
	protected String getSourcePropertyLabel2() {
		return SOURCE_PROPERTY_EXPIRATIONDATE;
	}
	protected OperatorType getCompareOperatorType2() {
		return OperatorType.OPERATOR_LE;
	}
	/**
	 * Turns the default of 60 into the string "60".
	 */
	protected String getAttributeValue2() {
		return Integer.toString(DEFAULT_VALUE_DAYSTOREMINDBEFORE);
	}
	protected OperatorType getArithmeticOperatorType() {
		return OperatorType.OPERATOR_PLUS;
	}	
}
