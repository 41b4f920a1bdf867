/*
 * Singleton configuration of an OOTBSimpleAlert that watches the Change class's Status property.
 * It is a non-template rule without a timer, and it has no comparison value: the operator is NOOP
 * and the attribute value is null.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.object.OperatorType;

public class ChangeStatusModificationAlert extends OOTBSimpleAlert {
	public static final ChangeStatusModificationAlert INSTANCE = new ChangeStatusModificationAlert();	
	
	public static final String ASSOCIATED_CLASS_LABEL = "Change";
	public static final String SOURCE_PROPERTY_LABEL  = "Status";
	
	/**
	 * Private so that INSTANCE is the only object.
	 */
	private ChangeStatusModificationAlert() {}

	protected boolean isTemplate() {
		return false;
	}

	protected boolean timerRequired() {
		return false;
	}
	
	protected String getAlertName() {
		return AlertDictionary.ALERT_CHANGE_STATUS_MODIFICATION;
	}
	protected String getAlertDescription() {
		return AlertDictionary.DESCRIPTION_CHANGE_STATUS_MODIFICATION;
	}
	protected String getAssociatedClassLabel() {
		return ASSOCIATED_CLASS_LABEL;
	}
	protected String getSourcePropertyLabel() {
		return SOURCE_PROPERTY_LABEL;
	}
	/**
	 * Null, because with the NOOP operator there is nothing to compare against.
	 */
	protected String getAttributeValue() {
		return null;
	}
	protected OperatorType getCompareOperatorType() {
		return OperatorType.OPERATOR_NOOP;
	}
}
