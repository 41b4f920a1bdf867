/*
 * Gathers the alert module's string keys as constants on one interface, so other code can refer to
 * a key by name instead of repeating its text. Each value is a dot-separated key, not finished
 * text, and its leading segments group it with related keys: alert names and descriptions,
 * operators, formats, exception messages, email settings, log messages, headers, and class,
 * property and enumerated-value labels. There is no behaviour, shared state or call order here.
 * Every member is a compile-time constant, so classes compiled against it hold their own copy of
 * each value, and changing a value means recompiling every class that uses it.
 */
package com.i2.ds.solution.alert.common;

/**
 * This interface contains all strings used in the alert module.
 * 
 */
public interface AlertStrings
{
  /** Change status and modification Alert */
  public static final String   ALERT_NAME_CHANGESTATUSMODIFICATION                          = "alert.name.change_status_modification";
  /** Contract Header Expiration Alert */
  public static final String   ALERT_NAME_CONTRACTHEADEREXPIRATION                          = "alert.name.contract_header_expiration";
  /** Contract Header Limit Amount Modification Alert */
  public static final String   ALERT_NAME_CONTRACTHEADERLIMITAMOUNT                         = "alert.name.contract_header_limit_amount";
  /** Contract Line Expiration Alert */
  public static final String   ALERT_NAME_CONTRACTLINEEXPIRATION                            = "alert.name.contract_line_expiration";
  /** Contract Line Limit Amount Alert */
  public static final String   ALERT_NAME_CONTRACTLINELIMITAMOUNT                           = "alert.name.contract_line_limit_amount";
  /** Contract Line Limit Quantity Alert */
  public static final String   ALERT_NAME_CONTRACTLINELIMITQUANTITY                         = "alert.name.contract_line_limit_quantity";
  /** Contract Line Rebate Modification Alert (CH) */
  public static final String   ALERT_NAME_CONTRACTLINEREBATE_CH                             = "alert.name.contract_line_rebate_ch";
  /** Contract Line Rebate Modification Alert (CID) */
  public static final String   ALERT_NAME_CONTRACTLINEREBATE_CID                            = "alert.name.contract_line_rebate_cid";
  /** LCM Life Cycle Stage Modification Alert */
  public static final String   ALERT_NAME_LCMLIFECYCLESTAGE                                 = "alert.name.lcm_life_cycle_stage";
  /** LCM Life Cycle Stage Modification via LCA Alert */
  public static final String   ALERT_NAME_LCMLIFECYCLESTAGE_LCA                             = "alert.name.lcm_life_cycle_stage_lca";
  /** Last Time Buy Alert */
  public static final String   ALERT_NAME_LCMLASTTIMEBUY                                    = "alert.name.lcm_last_time_buy";
  /** LCM Years To Obsolescence Modification Alert */
  public static final String   ALERT_NAME_LCMYEARSTOOBSOLESCENCE                            = "alert.name.lcm_years_to_obsolescence";
  /** LCM Years To Obsolescence Modification via LCA Alert */
  public static final String   ALERT_NAME_LCMYEARSTOOBSOLESCENCE_LCA                        = "alert.name.lcm_years_to_obsolescence_lca";
  /** New Redline Alert */
  public static final String   ALERT_NAME_NEWREDLINE                                        = "alert.name.new_redline";
  /** Revision Change Alert */
  public static final String   ALERT_NAME_REVISIONCHANGE                                    = "alert.name.revision_change";
  /** Project Member Alert */
  public static final String   ALERT_NAME_PROJECTMEMBER                                  = "alert.name.project_member";
  
  /**
   * Each description key has a name key above with the same final segment, only the 'alert.name.'
   * prefix swapped for 'alert.description.'. For example, ALERT_DESC_NEWREDLINE ends in
   * new_redline, just as ALERT_NAME_NEWREDLINE does. When adding an alert, give both of its keys
   * the same suffix so the two sets stay aligned.
   */
  public static final String   ALERT_DESC_CHANGESTATUSMODIFICATION                          = "alert.description.change_status_modification";
  public static final String   ALERT_DESC_CONTRACTHEADEREXPIRATION                          = "alert.description.contract_header_expiration";
  public static final String   ALERT_DESC_CONTRACTHEADERLIMITAMOUNT                         = "alert.description.contract_header_limit_amount";
  public static final String   ALERT_DESC_CONTRACTLINEEXPIRATION                            = "alert.description.contract_line_expiration";
  public static final String   ALERT_DESC_CONTRACTLINELIMITAMOUNT                           = "alert.description.contract_line_limit_amount";
  public static final String   ALERT_DESC_CONTRACTLINELIMITQUANTITY                         = "alert.description.contract_line_limit_quantity";
  /**
   * The _CH and _CID pair, like the _LCA pairs further down, share a stem and differ only in a
   * trailing segment, such as contract_line_rebate_ch against contract_line_rebate_cid. They are
   * therefore distinct keys and each needs its own entry wherever the keys are resolved.
   */
  public static final String   ALERT_DESC_CONTRACTLINEREBATE_CH                             = "alert.description.contract_line_rebate_ch";
  public static final String   ALERT_DESC_CONTRACTLINEREBATE_CID                            = "alert.description.contract_line_rebate_cid";
  public static final String   ALERT_DESC_LCMLIFECYCLESTAGE                                 = "alert.description.lcm_life_cycle_stage";
  /**
   * The _LCA variant adds the segment '_lca' to the end of the plain key, turning
   * lcm_life_cycle_stage into lcm_life_cycle_stage_lca. It does not add a new level to the dotted
   * path, so it sits beside the plain key rather than beneath it.
   */
  public static final String   ALERT_DESC_LCMLIFECYCLESTAGE_LCA                             = "alert.description.lcm_life_cycle_stage_lca";
  public static final String   ALERT_DESC_LCMLASTTIMEBUY                                    = "alert.description.lcm_last_time_buy";
  public static final String   ALERT_DESC_LCMYEARSTOOBSOLESCENCE                            = "alert.description.lcm_years_to_obsolescence";
  public static final String   ALERT_DESC_LCMYEARSTOOBSOLESCENCE_LCA                        = "alert.description.lcm_years_to_obsolescence_lca";
  public static final String   ALERT_DESC_NEWREDLINE                                        = "alert.description.new_redline";
  public static final String   ALERT_DESC_REVISIONCHANGE                                    = "alert.description.revision_change";
  
  /**
   * Operator keys use the single 'operator.' prefix, followed by a lowercase segment that each
   * constant name repeats in upper case. They are listed alphabetically except MODIFIED, which
   * comes last. Order carries no meaning, because interface fields are always referenced by name
   * and never by position.
   */
  public static final String   OPERATOR_AND                                                 = "operator.and";
  public static final String   OPERATOR_DIVIDEBY                                            = "operator.divideby";
  public static final String   OPERATOR_EQ                                                  = "operator.eq";
  public static final String   OPERATOR_GE                                                  = "operator.ge";
  public static final String   OPERATOR_GT                                                  = "operator.gt";
  public static final String   OPERATOR_LE                                                  = "operator.le";
  public static final String   OPERATOR_LT                                                  = "operator.lt";
  public static final String   OPERATOR_MINUS                                               = "operator.minus";
  public static final String   OPERATOR_MULTIPLYBY                                          = "operator.multiplyby";
  public static final String   OPERATOR_NEQ                                                 = "operator.neq";
  public static final String   OPERATOR_OR                                                  = "operator.or";
  public static final String   OPERATOR_PLUS                                                = "operator.plus";
  /**
   * This is the only operator key whose segment is a whole word rather than a short lowercase
   * token like 'eq' or 'plus'. It is still looked up exactly like the others.
   */
  public static final String   OPERATOR_MODIFIED                                            = "operator.modified";
  
  /**
   * Format keys share the longer 'i2.srmalert.' prefix with the email keys below, unlike the short
   * one-word prefixes used by the operator, exception and log keys. Any code or resource that
   * matches these keys must use the full dotted text, not just the part after the last dot.
   */
  public static final String   FORMAT_CURRENCY                                              = "i2.srmalert.format.currency";
  /**
   * The two date format keys differ only in their final digit, so each is a separate entry.
   * Nothing in this interface links either one to a particular use.
   */
  public static final String   FORMAT_DATE1                                                 = "i2.srmalert.format.date1";
  public static final String   FORMAT_DATE2                                                 = "i2.srmalert.format.date2";
  
  /**
   * Exception keys use the 'exception.' prefix with lowercase, underscore-separated segments.
   * Because the value is the key itself, an exception built directly from one of these constants
   * carries the key text as its message unless the key is turned into text first.
   */
  public static final String   EXCEPTION_USERNOTPERMITTED                                   = "exception.user_not_permitted";
  public static final String   EXCEPTION_CONNECTIONNULL                                     = "exception.connection_null";
  public static final String   EXCEPTION_NONMATCHINGNAMEVALUEPAIRS                          = "exception.non_matching_name_value_pairs";
  public static final String   EXCEPTION_NOTIMPLEMENTEDYET                                  = "exception.not_implemented_yet";
  public static final String   EXCEPTION_ALERTTYPENOTPERSONALIZABLE                         = "exception.alert_type_not_personalizable";
  public static final String   EXCEPTION_ALERTTYPEISPRIVATE                                 = "exception.alert_type_is_private";
  /**
   * The segment here is the multi-word mismatching_class_labels. Like every key in this group, the
   * segment is written out in full rather than shortened from the constant's name.
   */
  public static final String   EXCEPTION_MISMATCHINGCLASSLABELS                             = "exception.mismatching_class_labels";
  public static final String   EXCEPTION_ALERTTYPENOTEXPLOREALERTTYPE                       = "exception.alert_type_not_explore_alert_type";
  public static final String   EXCEPTION_ASSOCIATEDCLASSNOTFOUND                            = "exception.associated_class_not_found";
  public static final String   EXCEPTION_ITEMSCANNOTBEBOUNDTOALERTTEMPLATE                  = "exception.items_cannot_be_bound_to_alert_template";
  public static final String   EXCEPTION_UNKNOWNATTRIBUTETYPE                               = "exception.unknown_attribute_type";
  public static final String   EXCEPTION_USERNOTSUBSCRIBED                               = "exception.user_not_subscribed";
  
  /**
   * Email keys fall into two sets under 'i2.srmalert.email.'. The first five sit directly under
   * that prefix, from smtp to defaultbodyheader. The last four add a 'string.' segment, so the two
   * sets can be told apart by prefix alone.
   */
  public static final String   EMAIL_SMTP_HOST                                              = "i2.srmalert.email.smtp";
  public static final String   EMAIL_DEFAULT_SENDER                                         = "i2.srmalert.email.defaultsender";
  public static final String   EMAIL_DEFAULT_CC                                             = "i2.srmalert.email.defaultcc";
  public static final String   EMAIL_DEFAULT_BCC                                            = "i2.srmalert.email.defaultbcc";
  public static final String   EMAIL_DEFAULT_BODYHEADER                                     = "i2.srmalert.email.defaultbodyheader";
  /**
   * These four 'string.' keys are separate from the data entry property labels further down, even
   * where the words overlap. For example, EMAIL_STRING_TIMESTAMP ends in 'timestamp', while
   * LABEL_PROP_SRMALERTDATAENTRY_TIMESTAMP ends in 'Time_Stamp'.
   */
  public static final String   EMAIL_STRING_ALERTTYPE                                       = "i2.srmalert.email.string.alerttype";
  public static final String   EMAIL_STRING_DESCRIPTION                                     = "i2.srmalert.email.string.description";
  public static final String   EMAIL_STRING_TIMESTAMP                                       = "i2.srmalert.email.string.timestamp";
  public static final String   EMAIL_STRING_DETAIL                                          = "i2.srmalert.email.string.detail";
  
  /**
   * Log keys use the short 'log.' prefix, but several values are worded differently from their
   * constant names. LOG_REMOVINGINVALIDORPROCESSEDLOGENTRIES maps to
   * '...invalid_or_already_processed_log_entries', and LOG_POPULATINGINBOX and the others likewise
   * must be matched by value. Anything that supplies text for these keys has to use the value,
   * never a form derived from the constant's name.
   */
  public static final String   LOG_EMAILALERTSCONFIGURATIONFILE                             = "log.email_alerts_configuration_file";
  public static final String   LOG_POPULATINGINBOX                                           = "log.populating_inbox";
  public static final String   LOG_SENDINGEMAILTO                                           = "log.sending_email_to";
  public static final String   LOG_EMAILSENT                                                = "log.email_sent";
  public static final String   LOG_HASNOEMAILADDRESS                                        = "log.has_no_email_address";
  public static final String   LOG_INVALIDITEMSHAVEBEENREMOVED                              = "log.invalid_items_have_been_removed";
  public static final String   LOG_PROCESSEDITEMSHAVEBEENREMOVED                            = "log.processed_items_have_been_removed";
  public static final String   LOG_CREATINGALERTDATAENTRYBASEDONLOG                         = "log.creating_alert_data_entry_based_on_log";
  /**
   * The three 'removing_...' keys in a row each describe a different reason for removing a log
   * entry: redundant, triggered by an uninterested object, or subscribed by no one. They are
   * separate keys, so each needs its own text.
   */
  public static final String   LOG_REMOVINGREDUNDANTALERTLOGENTRY                           = "log.removing_redundant_alert_log_entry";
  public static final String   LOG_REMOVINGALERTLOGENTRYTRIGGEREDBYUNINTERESTEDOBJECT       = "log.removing_alert_log_entry_triggered_by_uninterested_object";
  public static final String   LOG_REMOVINGALERTLOGENTRYSUBSCRIBEDBYNOONE                   = "log.removing_alert_log_entry_subscribed_by_noone";
  /**
   * The value here includes the word 'already', which the constant name leaves out. A lookup built
   * from the name would therefore miss this key.
   */
  public static final String   LOG_REMOVINGINVALIDORPROCESSEDLOGENTRIES                     = "log.removing_invalid_or_already_processed_log_entries";
  public static final String   LOG_ALLGARBAGEDATAENTRIESREMOVED                             = "log.all_garbage_data_entries_removed";
  public static final String   LOG_EDITINGCLASS                                             = "log.editing_class";
  public static final String   LOG_ITEMSHAVEBEENEDITED                                      = "log.items_have_been_edited";
  /**
   * Disabling and enabling custom functions each have three keys: a start key, a success key and a
   * failure key. The failure values end in 'unsuccessfully_disabled' and 'unsuccessfully_enabled',
   * even though their constant names say NOT.
   */
  public static final String   LOG_DISABLINGCUSTOMFUNCTIONS                                 = "log.disabling_custom_functions";
  public static final String   LOG_CUSTOMFUNCTIONSSUCCESSFULLYDISABLED                      = "log.custom_functions_successfully_disabled";
  public static final String   LOG_CUSTOMFUNCTIONSNOTDISABLED                               = "log.custom_functions_unsuccessfully_disabled";
  public static final String   LOG_ENABLINGCUSTOMFUNCTIONS                                  = "log.enabling_custom_functions";
  public static final String   LOG_CUSTOMFUNCTIONSSUCCESSFULLYENABLED                       = "log.custom_functions_successfully_enabled";
  public static final String   LOG_CUSTOMFUNCTIONSNOTENABLED                                = "log.custom_functions_unsuccessfully_enabled";
  /**
   * This is the only log key with a one-word segment. It is a key like the rest, not a sentinel
   * value.
   */
  public static final String   LOG_FINISHED                                                 = "log.finished";
  
  /**
   * The header keys use the 'header.' prefix. The lowercase segment of HEADER_PRIMARY_KEYS keeps
   * the underscore that its constant name also shows.
   */
  public static final String   HEADER_CHANGEDPROPERTIES                                     = "header.changed_properties";
  public static final String   HEADER_PRIMARY_KEYS                                          = "header.primary_keys";
  
  /**
   * The value's segment is 'datatype_date', not the bare 'date' that the constant name suggests.
   * Code or resources matching this key must use the full segment.
   */
  public static final String   INDICATOR_DATE                                               = "indicator.datatype_date";
  /**
   * The true and false keys are distinct strings under 'xdvalue.'. They are not Boolean literals,
   * so code that needs a Boolean must still map each key to true or false itself.
   */
  public static final String   XDVALUE_TRUE                                                 = "xdvalue.true";
  public static final String   XDVALUE_FALSE                                                = "xdvalue.false";
  /**
   * This is the only key under the 'form.' prefix.
   */
  public static final String   FORM_DEFAULT                                                 = "form.default";
  
  /**
   * Class label keys keep mixed case and underscores in their final segment, for example
   * 'label.class.User_to_User_Group_Link'. String comparison in Java is case-sensitive, and equal
   * text read at run time is not always the same object, so compare keys with equals, matching
   * case exactly.
   */
  public static final String   LABEL_CLASS_CLASSPROPERTIES                                  = "label.class.Class_Properties";
  public static final String   LABEL_CLASS_POINTERCLASSPROPERTIES                           = "label.class.Pointer_Class_Properties";
  public static final String   LABEL_CLASS_USER                                              = "label.class.User";
  public static final String   LABEL_CLASS_USERGROUP                                         = "label.class.User_Group";
  public static final String   LABEL_CLASS_USERTOUSERGROUPLINK                               = "label.class.User_to_User_Group_Link";
  public static final String   LABEL_CLASS_EDIT                                              = "label.class.Edit";
  public static final String   LABEL_CLASS_EXPRESSION                                        = "label.class.Expression";
  public static final String   LABEL_CLASS_VARIABLE                                          = "label.class.Variable";
  public static final String   LABEL_CLASS_EXPRESSIONVARIABLEPATH                            = "label.class.Expression_Variable_Path";
  public static final String   LABEL_CLASS_REFRESHCLASS                                      = "label.class.Refresh_Class";
  /**
   * The SRM_ class keys from here to the end of the group share the 'SRM_' start within their
   * class segment. That segment reappears unchanged inside the matching 'label.prop.' keys below.
   */
  public static final String   LABEL_CLASS_SRMALERTABLEITEM                                  = "label.class.SRM_Alertable_Item";
  public static final String   LABEL_CLASS_SRMALERTDATAENTRY                                 = "label.class.SRM_Alert_Data_Entry";
  public static final String   LABEL_CLASS_SRMALERTINBOXENTRY                                = "label.class.SRM_Alert_Inbox_Entry";
  public static final String   LABEL_CLASS_SRMALERTLOGENTRY                                  = "label.class.SRM_Alert_Log_Entry";
  public static final String   LABEL_CLASS_SRMALERTPERMISSION                                = "label.class.SRM_Alert_Permission";
  public static final String   LABEL_CLASS_SRMALERTSUBSCRIPTION                              = "label.class.SRM_Alert_Subscription";
  public static final String   LABEL_CLASS_SRMALERTTYPE                                      = "label.class.SRM_Alert_Type";
  public static final String   LABEL_CLASS_SRMALERTATTRIBUTE                                 = "label.class.SRM_Alert_Attribute";
  public static final String   LABEL_CLASS_SRMALERTATTRIBUTEVALUE                            = "label.class.SRM_Alert_Attribute_Value";
  public static final String   LABEL_CLASS_SRMEXPLOREALERTTYPE                               = "label.class.SRM_Explore_Alert_Type";
  public static final String   LABEL_CLASS_SRMALERTOPERATOR                                  = "label.class.SRM_Alert_Operator";
  public static final String   LABEL_CLASS_SRMALERTCONDITION                                 = "label.class.SRM_Alert_Condition";
  
  /**
   * Property label keys have the shape 'label.prop.<class>.<property>', where the class segment
   * equals that class's 'label.class.' segment. For example, LABEL_CLASS_USER is
   * 'label.class.User' and LABEL_PROP_USER_USERNAME is 'label.prop.User.User_Name'. A new property
   * must reuse its class segment exactly, case included.
   */
  public static final String   LABEL_PROP_CLASSPROPERTIES_CLASSPROPERTYOWNERCLASS                          = "label.prop.Class_Properties.Class_Property_Owner_Class";
  public static final String   LABEL_PROP_CLASSPROPERTIES_CLASSLABEL                                       = "label.prop.Class_Properties.Class_Label";
  public static final String   LABEL_PROP_CLASSPROPERTIES_CLASSPROPERTYLABEL                               = "label.prop.Class_Properties.Class_Property_Label";
  public static final String   LABEL_PROP_POINTERCLASSPROPERTIES_POINTEROWNERCLASS                         = "label.prop.Pointer_Class_Properties.Pointer_Owner_Class";
  /**
   * Both Class_Properties and Pointer_Class_Properties have a Class_Label property. The two keys
   * differ only in their class segment, so they are separate keys, not duplicates.
   */
  public static final String   LABEL_PROP_POINTERCLASSPROPERTIES_CLASSLABEL                                = "label.prop.Pointer_Class_Properties.Class_Label";
  public static final String   LABEL_PROP_POINTERCLASSPROPERTIES_POINTERCLASSPROPERTYLABEL                 = "label.prop.Pointer_Class_Properties.Pointer_Class_Property_Label";
  public static final String   LABEL_PROP_USER_USERNAME                                                     = "label.prop.User.User_Name";
  public static final String   LABEL_PROP_USER_MAILADDRESS                                                  = "label.prop.User.Mail_Address";
  public static final String   LABEL_PROP_USERGROUP_USERGROUPNAME                                          = "label.prop.User_Group.User_Group_Name";
  /**
   * The two link properties end in Permissions_Group_of_User and User_of_User_Group. The values
   * mix upper- and lower-case words, which the run-together constant names hide.
   */
  public static final String   LABEL_PROP_USERTOUSERGROUPLINK_PERMISSIONSGROUPOFUSER                       = "label.prop.User_to_User_Group_Link.Permissions_Group_of_User";
  public static final String   LABEL_PROP_USERTOUSERGROUPLINK_USEROFUSERGROUP                              = "label.prop.User_to_User_Group_Link.User_of_User_Group";
  public static final String   LABEL_PROP_EDIT_CUSTOMFUNCTIONCLASSNAME                                     = "label.prop.Edit.Custom_Function_Class_Name";
  public static final String   LABEL_PROP_EDIT_EXPLORECLASS                                                 = "label.prop.Edit.Explore_Class";
  /**
   * All five Edit flag values end in '_Enable', but only the last two constant names include
   * ENABLE. For example, LABEL_PROP_EDIT_BEFOREMODIFY maps to 'Before_Modify_Enable'.
   */
  public static final String   LABEL_PROP_EDIT_BEFOREMODIFY                                                 = "label.prop.Edit.Before_Modify_Enable";
  public static final String   LABEL_PROP_EDIT_BEFOREDBMODIFY                                               = "label.prop.Edit.Before_DB_Modify_Enable";
  public static final String   LABEL_PROP_EDIT_AFTERDBMODIFY                                                = "label.prop.Edit.After_DB_Modify_Enable";
  public static final String   LABEL_PROP_EDIT_BEFOREDBCOMMITENABLE                                         = "label.prop.Edit.Before_DB_Commit_Enable";
  public static final String   LABEL_PROP_EDIT_AFTERDBCOMMITENABLE                                          = "label.prop.Edit.After_DB_Commit_Enable";
  public static final String   LABEL_PROP_EXPRESSION_EXPRESSIONNAME                                         = "label.prop.Expression.Expression_Name";
  public static final String   LABEL_PROP_EXPRESSION_DESCRIPTION                                            = "label.prop.Expression.Description";
  public static final String   LABEL_PROP_EXPRESSION_ASSOCIATEDCLASS                                        = "label.prop.Expression.Associated_Class";
  public static final String   LABEL_PROP_EXPRESSION_EXPRESSION                                             = "label.prop.Expression.Expression";
  public static final String   LABEL_PROP_EXPRESSION_EXPRESSIONLANGUAGE                                     = "label.prop.Expression.Expression_Language";
  public static final String   LABEL_PROP_EXPRESSION_EXPRESSIONTYPE                                         = "label.prop.Expression.Expression_Type";
  public static final String   LABEL_PROP_EXPRESSION_EVALUATIONMODE                                         = "label.prop.Expression.Evaluation_Mode";
  /**
   * The value ends in 'Return_Variable_Name', one word longer than the constant name
   * RETURNVARIABLE.
   */
  public static final String   LABEL_PROP_EXPRESSION_RETURNVARIABLE                                         = "label.prop.Expression.Return_Variable_Name";
  public static final String   LABEL_PROP_EXPRESSION_ISACTIVE                                               = "label.prop.Expression.Is_Active";
  public static final String   LABEL_PROP_VARIABLE_VARIABLENAME                                             = "label.prop.Variable.Variable_Name";
  public static final String   LABEL_PROP_VARIABLE_REPLACENULLWITH                                          = "label.prop.Variable.Replace_Null_With";
  public static final String   LABEL_PROP_VARIABLE_SOURCEPROPERTY                                           = "label.prop.Variable.Source_Property";
  /**
   * The Expression_Variable_Path keys run from Pointer_Type to Next, under the same class segment
   * as LABEL_CLASS_EXPRESSIONVARIABLEPATH. The Pointer_Type property is also the one whose allowed
   * values appear as 'evv.' keys at the end of this interface.
   */
  public static final String   LABEL_PROP_EXPRESSIONVARIABLEPATH_POINTERTYPE                                = "label.prop.Expression_Variable_Path.Pointer_Type";
  public static final String   LABEL_PROP_EXPRESSIONVARIABLEPATH_ISHEAD                                     = "label.prop.Expression_Variable_Path.Is_Head";
  public static final String   LABEL_PROP_EXPRESSIONVARIABLEPATH_EXPRESSION                                 = "label.prop.Expression_Variable_Path.Expression";
  public static final String   LABEL_PROP_EXPRESSIONVARIABLEPATH_VARIABLE                                   = "label.prop.Expression_Variable_Path.Variable";
  public static final String   LABEL_PROP_EXPRESSIONVARIABLEPATH_POINTER                                    = "label.prop.Expression_Variable_Path.Pointer";
  public static final String   LABEL_PROP_EXPRESSIONVARIABLEPATH_NEXT                                       = "label.prop.Expression_Variable_Path.Next";
  public static final String   LABEL_PROP_REFRESHCLASS_EXPRESSION                                           = "label.prop.Refresh_Class.Expression";
  /**
   * Alert_Type appears as a property of Alertable_Item, Alert_Data_Entry, Alert_Log_Entry,
   * Alert_Permission and Alert_Subscription. The class segment keeps each of these keys distinct,
   * so choosing the constant for the right class matters.
   */
  public static final String   LABEL_PROP_SRMALERTABLEITEM_ALERTTYPE                                        = "label.prop.SRM_Alertable_Item.Alert_Type";
  public static final String   LABEL_PROP_SRMALERTABLEITEM_USER                                             = "label.prop.SRM_Alertable_Item.User";
  public static final String   LABEL_PROP_SRMALERTABLEITEM_ALERTABLEITEM                                    = "label.prop.SRM_Alertable_Item.Alertable_Item";
  public static final String   LABEL_PROP_SRMALERTDATAENTRY_DATAID                                          = "label.prop.SRM_Alert_Data_Entry.Data_ID";
  public static final String   LABEL_PROP_SRMALERTDATAENTRY_ALERTTYPE                                       = "label.prop.SRM_Alert_Data_Entry.Alert_Type";
  /**
   * Time_Stamp is a property of both the data entry class and the log entry class, written with an
   * underscore in each. It differs from the 'timestamp' spelling used by the email string key.
   */
  public static final String   LABEL_PROP_SRMALERTDATAENTRY_TIMESTAMP                                       = "label.prop.SRM_Alert_Data_Entry.Time_Stamp";
  public static final String   LABEL_PROP_SRMALERTDATAENTRY_DETAIL                                          = "label.prop.SRM_Alert_Data_Entry.Detail";
  public static final String   LABEL_PROP_SRMALERTINBOXENTRY_USER                                           = "label.prop.SRM_Alert_Inbox_Entry.User";
  /**
   * Priority appears for both the inbox entry class and the subscription class. The two keys
   * differ only in their class segment.
   */
  public static final String   LABEL_PROP_SRMALERTINBOXENTRY_PRIORITY                                       = "label.prop.SRM_Alert_Inbox_Entry.Priority";
  public static final String   LABEL_PROP_SRMALERTINBOXENTRY_ALERTDATAENTRY                                 = "label.prop.SRM_Alert_Inbox_Entry.Alert_Data_Entry";
  public static final String   LABEL_PROP_SRMALERTINBOXENTRY_READ                                           = "label.prop.SRM_Alert_Inbox_Entry.Read";
  public static final String   LABEL_PROP_SRMALERTLOGENTRY_ALERTTYPE                                        = "label.prop.SRM_Alert_Log_Entry.Alert_Type";
  public static final String   LABEL_PROP_SRMALERTLOGENTRY_TIMESTAMP                                        = "label.prop.SRM_Alert_Log_Entry.Time_Stamp";
  public static final String   LABEL_PROP_SRMALERTLOGENTRY_LOGDESCRIPTION                                   = "label.prop.SRM_Alert_Log_Entry.Log_Description";
  public static final String   LABEL_PROP_SRMALERTPERMISSION_ALERTTYPE                                      = "label.prop.SRM_Alert_Permission.Alert_Type";
  public static final String   LABEL_PROP_SRMALERTPERMISSION_USERGROUP                                      = "label.prop.SRM_Alert_Permission.User_Group";
  public static final String   LABEL_PROP_SRMALERTSUBSCRIPTION_USER                                         = "label.prop.SRM_Alert_Subscription.User";
  public static final String   LABEL_PROP_SRMALERTSUBSCRIPTION_ALERTTYPE                                    = "label.prop.SRM_Alert_Subscription.Alert_Type";
  public static final String   LABEL_PROP_SRMALERTSUBSCRIPTION_PRIORITY                                     = "label.prop.SRM_Alert_Subscription.Priority";
  /**
   * Alert_Type has the most property keys of any SRM class here, seven in all, from Name to
   * Source. Public, Active, Template and Timer_Required each get their own key.
   */
  public static final String   LABEL_PROP_SRMALERTTYPE_NAME                                                 = "label.prop.SRM_Alert_Type.Name";
  public static final String   LABEL_PROP_SRMALERTTYPE_DESCRIPTION                                          = "label.prop.SRM_Alert_Type.Description";
  public static final String   LABEL_PROP_SRMALERTTYPE_PUBLIC                                               = "label.prop.SRM_Alert_Type.Public";
  public static final String   LABEL_PROP_SRMALERTTYPE_ACTIVE                                               = "label.prop.SRM_Alert_Type.Active";
  public static final String   LABEL_PROP_SRMALERTTYPE_TEMPLATE                                             = "label.prop.SRM_Alert_Type.Template";
  public static final String   LABEL_PROP_SRMALERTTYPE_TIMERREQUIRED                                        = "label.prop.SRM_Alert_Type.Timer_Required";
  public static final String   LABEL_PROP_SRMALERTTYPE_SOURCE                                               = "label.prop.SRM_Alert_Type.Source";
  public static final String   LABEL_PROP_SRMALERTATTRIBUTE_ATTRIBUTENAME                                   = "label.prop.SRM_Alert_Attribute.Attribute_Name";
  public static final String   LABEL_PROP_SRMALERTATTRIBUTE_ATTRIBUTETYPE                                   = "label.prop.SRM_Alert_Attribute.Attribute_Type";
  public static final String   LABEL_PROP_SRMALERTATTRIBUTE_ATTRIBUTECLASSLABEL                             = "label.prop.SRM_Alert_Attribute.Attribute_Class_Label";
  /**
   * Attribute_Value properties pair a Left_Value with a Right_Value and add an
   * Arithmetic_Operator. The Alert_Condition keys below follow the same pattern with
   * Left_Condition, Right_Condition and Operator. Each class also has its own Compounded key, kept
   * apart by its class segment.
   */
  public static final String   LABEL_PROP_SRMALERTATTRIBUTEVALUE_NAME                                       = "label.prop.SRM_Alert_Attribute_Value.Name";
  public static final String   LABEL_PROP_SRMALERTATTRIBUTEVALUE_CONSTANT                                   = "label.prop.SRM_Alert_Attribute_Value.Constant";
  public static final String   LABEL_PROP_SRMALERTATTRIBUTEVALUE_ATTRIBUTE                                  = "label.prop.SRM_Alert_Attribute_Value.Attribute";
  public static final String   LABEL_PROP_SRMALERTATTRIBUTEVALUE_LEFTVALUE                                  = "label.prop.SRM_Alert_Attribute_Value.Left_Value";
  public static final String   LABEL_PROP_SRMALERTATTRIBUTEVALUE_RIGHTVALUE                                 = "label.prop.SRM_Alert_Attribute_Value.Right_Value";
  public static final String   LABEL_PROP_SRMALERTATTRIBUTEVALUE_ARITHMETICOPERATOR                         = "label.prop.SRM_Alert_Attribute_Value.Arithmetic_Operator";
  public static final String   LABEL_PROP_SRMALERTATTRIBUTEVALUE_COMPOUNDED                                 = "label.prop.SRM_Alert_Attribute_Value.Compounded";
  /**
   * Explore_Alert_Type has only one property key here, Alert_Condition. Its class segment is the
   * one that LABEL_CLASS_SRMEXPLOREALERTTYPE uses.
   */
  public static final String   LABEL_PROP_SRMEXPLOREALERTTYPE_ALERTCONDITION                                = "label.prop.SRM_Explore_Alert_Type.Alert_Condition";
  /**
   * Operator_Type is the first of four Operator property keys. The other three,
   * Left_Attribute_Type, Right_Attribute_Type and Return_Attribute_Type, share the
   * 'Attribute_Type' ending.
   */
  public static final String   LABEL_PROP_SRMALERTOPERATOR_OPERATORTYPE                                     = "label.prop.SRM_Alert_Operator.Operator_Type";
  public static final String   LABEL_PROP_SRMALERTOPERATOR_LEFTATTRIBUTETYPE                                = "label.prop.SRM_Alert_Operator.Left_Attribute_Type";
  public static final String   LABEL_PROP_SRMALERTOPERATOR_RIGHTATTRIBUTETYPE                               = "label.prop.SRM_Alert_Operator.Right_Attribute_Type";
  public static final String   LABEL_PROP_SRMALERTOPERATOR_RETURNATTRIBUTETYPE                              = "label.prop.SRM_Alert_Operator.Return_Attribute_Type";
  /**
   * The Condition keys from Name to Compounded share the class segment 'SRM_Alert_Condition'. That
   * segment is the same one used by LABEL_CLASS_SRMALERTCONDITION.
   */
  public static final String   LABEL_PROP_SRMALERTCONDITION_NAME                                            = "label.prop.SRM_Alert_Condition.Name";
  public static final String   LABEL_PROP_SRMALERTCONDITION_LEFTCONDITION                                   = "label.prop.SRM_Alert_Condition.Left_Condition";
  public static final String   LABEL_PROP_SRMALERTCONDITION_RIGHTCONDITION                                  = "label.prop.SRM_Alert_Condition.Right_Condition";
  public static final String   LABEL_PROP_SRMALERTCONDITION_OPERATOR                                        = "label.prop.SRM_Alert_Condition.Operator";
  public static final String   LABEL_PROP_SRMALERTCONDITION_ATTRIBUTE                                       = "label.prop.SRM_Alert_Condition.Attribute";
  public static final String   LABEL_PROP_SRMALERTCONDITION_ATTRIBUTEVALUE                                  = "label.prop.SRM_Alert_Condition.Attribute_Value";
  public static final String   LABEL_PROP_SRMALERTCONDITION_COMPOUNDED                                      = "label.prop.SRM_Alert_Condition.Compounded";
  
  /**
   * Each 'evv.' key extends a property key by one value segment: 'evv.<class>.<property>.<value>'.
   * For example, 'evv.Expression.Expression_Type.Alert' builds on the 'Expression.Expression_Type'
   * part of LABEL_PROP_EXPRESSION_EXPRESSIONTYPE. The constant names say EXPLORETYPE, but the
   * values use Expression_Type.
   */
  public static final String   EVV_EXPRESSION_EXPLORETYPE_ALERT                                             = "evv.Expression.Expression_Type.Alert";
  public static final String   EVV_EXPRESSION_EXPLORETYPE_REGULAR                                           = "evv.Expression.Expression_Type.Regular";
  /**
   * The two evaluation mode values are On_Line and Off_Line, each written with an underscore. Both
   * sit under the Evaluation_Mode property of LABEL_PROP_EXPRESSION_EVALUATIONMODE.
   */
  public static final String   EVV_EXPRESSION_EVALUATIONMODE_ONLINE                                         = "evv.Expression.Evaluation_Mode.On_Line";
  public static final String   EVV_EXPRESSION_EVALUATIONMODE_OFFLINE                                        = "evv.Expression.Evaluation_Mode.Off_Line";
  /**
   * The constant names say EXPRESSIONVARIABLECLASS, but the values use the class segment
   * 'Expression_Variable_Path'. That matches LABEL_PROP_EXPRESSIONVARIABLEPATH_POINTERTYPE, so the
   * Outgoing and Incoming keys belong to that property.
   */
  public static final String   EVV_EXPRESSIONVARIABLECLASS_POINTERTYPE_OUTGOING                             = "evv.Expression_Variable_Path.Pointer_Type.Outgoing";
  public static final String   EVV_EXPRESSIONVARIABLECLASS_POINTERTYPE_INCOMING                             = "evv.Expression_Variable_Path.Pointer_Type.Incoming";

}
