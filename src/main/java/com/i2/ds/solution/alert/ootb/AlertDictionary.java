/*
 * Collects the display names and descriptions of the out-of-the-box alerts as static string
 * constants, each looked up once from AlertUtility.BUNDLE under an "alert.name." or
 * "alert.description." key. All the lookups run in static field initializers, in declaration
 * order, the first time the class is initialized, and the values never change afterwards. An
 * exception from any single lookup fails initialization of the whole class, so none of the
 * constants becomes usable. A name and its description pair up by a shared suffix, e.g.
 * ALERT_LCM_LAST_TIME_BUY and DESCRIPTION_LCM_LAST_TIME_BUY.
 */
package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.common.AlertStrings;
import com.i2.ds.solution.alert.common.AlertUtility;

/**
 * Each OOTB alert name and description is read from the resource bundle.
 * These strings are put together in this class into a convenient "dictionary"
 * which can be called to create alerts e.g.:
 * 
 * AlertDictionary.DESCRIPTION_LCM_LAST_TIME_BUY
 * 
 * 
 */
public class AlertDictionary implements AlertStrings
{
	/**
	 * Name constants: each key is "alert.name." followed by the constant's suffix in lower case,
	 * e.g. ALERT_NEW_REDLINE reads "alert.name.new_redline".
	 */
	public static final String ALERT_NEW_REDLINE = AlertUtility.BUNDLE
			.getString("alert.name.new_redline");

	public static final String ALERT_REVISION_CHANGE = AlertUtility.BUNDLE
			.getString("alert.name.revision_change");

	public static final String ALERT_CHANGE_STATUS_MODIFICATION = AlertUtility.BUNDLE
			.getString("alert.name.change_status_modification");

	public static final String ALERT_CONTRACT_HEADER_EXPIRATION = AlertUtility.BUNDLE
			.getString("alert.name.contract_header_expiration");

	public static final String ALERT_CONTRACT_HEADER_LIMIT_AMOUNT = AlertUtility.BUNDLE
			.getString("alert.name.contract_header_limit_amount");

	public static final String ALERT_CONTRACT_LINE_EXPIRATION = AlertUtility.BUNDLE
			.getString("alert.name.contract_line_expiration");

	public static final String ALERT_CONTRACT_LINE_LIMIT_AMOUNT = AlertUtility.BUNDLE
			.getString("alert.name.contract_line_limit_amount");

	public static final String ALERT_CONTRACT_LINE_LIMIT_QUANTITY = AlertUtility.BUNDLE
			.getString("alert.name.contract_line_limit_quantity");

	/**
	 * The _CH and _CID variants are separate bundle keys, so each carries its own text even though
	 * both are contract line rebate alerts.
	 */
	public static final String ALERT_CONTRACT_LINE_REBATE_CH = AlertUtility.BUNDLE
			.getString("alert.name.contract_line_rebate_ch");

	public static final String ALERT_CONTRACT_LINE_REBATE_CID = AlertUtility.BUNDLE
			.getString("alert.name.contract_line_rebate_cid");

	public static final String ALERT_LCM_LAST_TIME_BUY = AlertUtility.BUNDLE
			.getString("alert.name.lcm_last_time_buy");

	public static final String ALERT_LCM_YEARS_TO_OBSOLESCENCE = AlertUtility.BUNDLE
			.getString("alert.name.lcm_years_to_obsolescence");

	/**
	 * The _LCA constants read their own "_lca" keys rather than reusing the plain LCM text, so the
	 * two variants can be worded differently in the bundle.
	 */
	public static final String ALERT_LCM_YEARS_TO_OBSOLESCENCE_LCA = AlertUtility.BUNDLE
			.getString("alert.name.lcm_years_to_obsolescence_lca");

	public static final String ALERT_LCM_LIFE_CYCLE_STAGE = AlertUtility.BUNDLE
			.getString("alert.name.lcm_life_cycle_stage");

	public static final String ALERT_LCM_LIFE_CYCLE_STAGE_LCA = AlertUtility.BUNDLE
			.getString("alert.name.lcm_life_cycle_stage_lca");

	/**
	 * The key here is "alert.name.project_member", without the "new_" in the constant's name, and
	 * this class declares no DESCRIPTION constant to pair with it.
	 */
	public static final String ALERT_NEW_PROJECT_MEMBER = AlertUtility.BUNDLE
			.getString("alert.name.project_member");

	/**
	 * Description constants start here. Each reads "alert.description." plus the same suffix as
	 * its name constant, e.g. DESCRIPTION_NEW_REDLINE reads "alert.description.new_redline".
	 */
	public static final String DESCRIPTION_NEW_REDLINE = AlertUtility.BUNDLE
			.getString("alert.description.new_redline");

	public static final String DESCRIPTION_REVISION_CHANGE = AlertUtility.BUNDLE
			.getString("alert.description.revision_change");

	public static final String DESCRIPTION_CHANGE_STATUS_MODIFICATION = AlertUtility.BUNDLE
			.getString("alert.description.change_status_modification");

	public static final String DESCRIPTION_CONTRACT_HEADER_EXPIRATION = AlertUtility.BUNDLE
			.getString("alert.description.contract_header_expiration");

	public static final String DESCRIPTION_CONTRACT_HEADER_LIMIT_AMOUNT = AlertUtility.BUNDLE
			.getString("alert.description.contract_header_limit_amount");

	public static final String DESCRIPTION_CONTRACT_LINE_EXPIRATION = AlertUtility.BUNDLE
			.getString("alert.description.contract_line_expiration");

	public static final String DESCRIPTION_CONTRACT_LINE_LIMIT_AMOUNT = AlertUtility.BUNDLE
			.getString("alert.description.contract_line_limit_amount");

	public static final String DESCRIPTION_CONTRACT_LINE_LIMIT_QUANTITY = AlertUtility.BUNDLE
			.getString("alert.description.contract_line_limit_quantity");

	public static final String DESCRIPTION_CONTRACT_LINE_REBATE_CH = AlertUtility.BUNDLE
			.getString("alert.description.contract_line_rebate_ch");

	public static final String DESCRIPTION_CONTRACT_LINE_REBATE_CID = AlertUtility.BUNDLE
			.getString("alert.description.contract_line_rebate_cid");

	public static final String DESCRIPTION_LCM_LAST_TIME_BUY = AlertUtility.BUNDLE
			.getString("alert.description.lcm_last_time_buy");

	public static final String DESCRIPTION_LCM_YEARS_TO_OBSOLESCENCE = AlertUtility.BUNDLE
			.getString("alert.description.lcm_years_to_obsolescence");

	public static final String DESCRIPTION_LCM_YEARS_TO_OBSOLESCENCE_LCA = AlertUtility.BUNDLE
			.getString("alert.description.lcm_years_to_obsolescence_lca");

	public static final String DESCRIPTION_LCM_LIFE_CYCLE_STAGE = AlertUtility.BUNDLE
			.getString("alert.description.lcm_life_cycle_stage");

	public static final String DESCRIPTION_LCM_LIFE_CYCLE_STAGE_LCA = AlertUtility.BUNDLE
			.getString("alert.description.lcm_life_cycle_stage_lca");

}
