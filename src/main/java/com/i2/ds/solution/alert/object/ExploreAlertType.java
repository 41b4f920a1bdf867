/*
 * Manages an alert type whose condition is a Term tree, stored as one row of the class named by
 * LABEL_CLASS with a pointer to that term. The description field holds both the user description
 * and the associated class, packed by AlertUtility.toDescriptionString and split again on read.
 * generateRule turns the term into Python rule text held in an ExploreExpression named after the
 * alert type, with one variable path per attribute the term uses; deleteRule undoes those paths
 * and the expression. The attribute list is shared between these steps through
 * collectedAttributes, which generateIfThenElseStatement and deleteRule rebuild from the term
 * before it is read. Description, class and term are cached lazily per instance.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.ds.solution.alert.ootb.OOTBNoTermAlert;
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

public class ExploreAlertType extends AlertType
{
  public static final String SOURCE = "Explore";
  public static final String LABEL_CLASS = AlertUtility.BUNDLE.getString("label.class.SRM_Explore_Alert_Type");
  protected static final String LABEL_PROP_TERM = AlertUtility.BUNDLE.getString("label.prop.SRM_Explore_Alert_Type.Alert_Condition");
  /**
   * Attributes found by walking the term, in left-to-right order with repeats kept; refilled by
   * generateIfThenElseStatement and deleteRule, and read by generateRule and
   * generateThenStatement.
   */
  protected Vector collectedAttributes;
  /**
   * The three caches start empty and are filled on first read from storage; a stored null is not
   * cached, so it is read again on the next call.
   */
  private String _cachedDescription = null;
  private ExploreClass _cachedAssociatedClass = null;
  private Term _cachedTerm = null;

  protected ExploreAlertType(String id) { super(id); }

  public XDItem toXDItem(XDBaseConnection conn) throws AlertException {
    XDItem retVal = null;
    try {
      XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
      XDForm xdform = xdclass.getDefaultXDForm();
      // Looks the row up by this object's id in the class's default form; the result comes from
      // PersistentObject.findXDItem.
      retVal = PersistentObject.findXDItem(xdform, this.id);
    } catch (Exception e) {
      throw new AlertException(e);
    }
    return retVal;
  }

  public static ExploreAlertType toExploreAlertType(XDObject alertTypeObj) throws AlertException {
    ExploreAlertType alertType = null;
    try {
      // Only the object id is taken; all other fields are read from storage on demand.
      alertType = new ExploreAlertType(alertTypeObj.getObjectID());
    } catch (Exception e) {
      throw new AlertException(e);
    }
    return alertType;
  }

  public static ExploreAlertType createExploreAlertType(XDBaseConnection conn, String name, String description, ExploreClass associatedExploreClass, Term term, boolean isPublic, boolean isTemplate, boolean timerRequired)
    throws AlertException
  {
    ExploreAlertType at = null;

    if (conn != null) {
      // A supplied term must be built on the same class as the alert type, so the generated rule
      // and the items later bound to it agree on one class.
      if (term != null) {
        ExploreClass termAssociatedClass = term.getAssociatedExploreClass(conn);
        if (!associatedExploreClass.equals(termAssociatedClass)) {
          throw new AlertException(
            AlertUtility.BUNDLE.getString("exception.mismatching_class_labels"));
        }
      }

      try
      {
        XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
        XDForm xdform = xdclass.getDefaultXDForm();
        XDItemSet xditems = xdform.getXDItemSet();
        xditems.executeQuery();
        int row = xditems.insertRowAtEnd();
        XDItem xditem = xditems.getXDItem(row);
        XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
        XDFormProperty descprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_DESCRIPTION);
        XDFormProperty ispublic = xdform.getXDFormPropertyByLabel(LABEL_PROP_ISPUBLIC);
        XDFormProperty isactive = xdform.getXDFormPropertyByLabel(LABEL_PROP_ISACTIVE);
        XDFormProperty istemplate = xdform.getXDFormPropertyByLabel(LABEL_PROP_ISTEMPLATE);
        XDFormProperty timerrequired = xdform.getXDFormPropertyByLabel(LABEL_PROP_TIMERREQUIRED);
        XDFormProperty source = xdform.getXDFormPropertyByLabel(LABEL_PROP_SOURCE);
        XDFormProperty termprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_TERM);
        // Every flag is written as AlertUtility's TRUE or FALSE text; a new alert type is always
        // stored active with source "Explore", and the class is packed into the description field.
        xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
        xditem.setStringValue(nameprop, name);
        xditem.setStringValue(descprop, 
          AlertUtility.toDescriptionString(description, associatedExploreClass));
        xditem.setStringValue(ispublic, isPublic ? AlertUtility.TRUE : AlertUtility.FALSE);
        xditem.setStringValue(isactive, AlertUtility.TRUE);
        xditem.setStringValue(istemplate, isTemplate ? AlertUtility.TRUE : AlertUtility.FALSE);
        xditem.setStringValue(timerrequired, timerRequired ? AlertUtility.TRUE : AlertUtility.FALSE);
        xditem.setStringValue(source, "Explore");

        // Without a term the pointer is left unset, so getTerm later returns null and generateRule
        // takes the no-term path.
        if (term != null) {
          XDObject termObj = conn.getXDObject(term.getId());
          xditem.setPointerValue(termprop, termObj);
        }

        xditem.executeEdit();
        // The new instance is built from the id assigned when the row is written, so it exists in
        // storage before activate is called on it.
        String objId = xditem.getObjectID();
        at = new ExploreAlertType(objId);
        at.activate(conn);
      }
      catch (XDException xde)
      {
        // Only XDException is wrapped here; the AlertException from the class check above is
        // thrown as is.
        throw new AlertException(xde);
      }
    } else {
      throw new AlertException(
        AlertUtility.BUNDLE.getString("exception.connection_null"));
    }

    return at;
  }

  public static void removeExploreAlertType(XDBaseConnection conn, String id)
    throws AlertException
  {
    AlertType alertType = AlertType.findAlertType(conn, id);

    // An unknown id leaves the call with nothing done.
    if (alertType != null) {
      if (!(alertType instanceof ExploreAlertType)) {
        throw new AlertException(
          AlertUtility.BUNDLE.getString("exception.alert_type_not_explore_alert_type"));
      }

      ExploreAlertType at = (ExploreAlertType)alertType;
      // The term is read before the row is removed, because its pointer is stored on that row and
      // could not be read afterwards.
      Term term = at.getTerm(conn);

      try
      {
        // Teardown order: permissions, then subscribers (each of which also clears that user's
        // bound items), then the generated rule, which still walks the term, then the row, and the
        // term last.
        Vector permittedGroups = at.getPermittedUserGroups(conn);

        for (Enumeration enumeration = permittedGroups.elements();
           enumeration.hasMoreElements(); ) {
          AlertUserGroup group = (AlertUserGroup)enumeration.nextElement();
          at.removePermission(conn, group);
        }

        Vector subscribers = at.getSubscribers(conn);

        for (Enumeration enumeration = subscribers.elements();
           enumeration.hasMoreElements(); ) {
          AlertUser subscriber = (AlertUser)enumeration.nextElement();
          at.removeSubscriber(conn, subscriber);
        }

        at.deleteRule(conn);
        PersistentObject.removeXDItem(conn, LABEL_CLASS, at.getId());

        if (term != null)
          Term.removeTerm(conn, term.getId());
      }
      catch (Exception e)
      {
        throw new AlertException(e);
      }
    }
  }

  public static void removeExploreAlertTypeByName(XDBaseConnection conn, String name)
    throws AlertException
  {
    AlertType alertType = AlertType.findAlertTypeByName(conn, name);
    removeExploreAlertType(conn, alertType.getId());
  }

  public String getDescription(XDBaseConnection conn) throws AlertException
  {
    // The stored text is unpacked with parseDescription, so callers get the plain description, not
    // the packed form.
    if (this._cachedDescription == null) {
      String description = PersistentObject.getStringValue(conn, 
        LABEL_CLASS, LABEL_PROP_DESCRIPTION, this.id);

      if (description != null) {
        this._cachedDescription = AlertUtility.parseDescription(description);
      }
    }

    return this._cachedDescription;
  }

  public void setDescription(XDBaseConnection conn, String description)
    throws AlertException
  {
    // The cache is cleared before the write, so if the write throws, the next read goes back to
    // storage; the class is read first because the new packed text must carry it again.
    this._cachedDescription = null;
    ExploreClass associatedExploreClass = getAssociatedExploreClass(conn);
    String desc = AlertUtility.toDescriptionString(description, associatedExploreClass);
    PersistentObject.setStringValue(conn, LABEL_CLASS, LABEL_PROP_DESCRIPTION, this.id, desc);
    this._cachedDescription = description;
  }

  public ExploreClass getAssociatedExploreClass(XDBaseConnection conn)
    throws AlertException
  {
    if (this._cachedAssociatedClass == null) {
      String rawDescription = PersistentObject.getStringValue(conn, 
        LABEL_CLASS, LABEL_PROP_DESCRIPTION, this.id);

      if (rawDescription == null)
      {
        throw new AlertException(
          AlertUtility.BUNDLE.getString("exception.associated_class_not_found"));
      }
      // The class is parsed from the same packed description field that getDescription reads; with
      // no description stored there is no class, and the call throws.
      this._cachedAssociatedClass = AlertUtility.parseExploreClass(rawDescription);
    }

    return this._cachedAssociatedClass;
  }

  public Vector getAssociatedExploreItemsForSubscriber(XDBaseConnection conn, AlertUser subscriber)
    throws AlertException
  {
    // Templates and non-subscribers give an empty list rather than an error, unlike the add
    // methods below.
    if (isTemplate(conn)) {
      return new Vector();
    }
    if (!isSubscriber(conn, subscriber)) {
      return new Vector();
    }
    return AlertableItems.getAlertableItems(conn, this, subscriber);
  }

  public void addAssociatedExploreItemForSubscriber(XDBaseConnection conn, AlertUser subscriber, ExploreItem exploreItem)
    throws AlertException
  {
    if (isTemplate(conn)) {
      throw new AlertException(
        AlertUtility.BUNDLE.getString("exception.items_cannot_be_bound_to_alert_template"));
    }
    if (!isSubscriber(conn, subscriber)) {
      throw new AlertException(
        AlertUtility.BUNDLE.getString("exception.user_not_subscribed"));
    }
    // The item's owning class must be the associated class or a subclass of it, matching the class
    // the rule is generated for.
    if (!exploreItem.getOwningClass().isSubclassOf(conn, getAssociatedExploreClass(conn)))
    {
      throw new AlertException(
        AlertUtility.BUNDLE.getString("exception.mismatching_class_labels"));
    }

    AlertableItems.addAlertableItem(conn, this, subscriber, exploreItem);
  }

  public void addAssociatedExploreItemsForSubscriber(XDBaseConnection conn, AlertUser subscriber, Vector exploreItems)
    throws AlertException
  {
    if (isTemplate(conn)) {
      throw new AlertException(
        AlertUtility.BUNDLE.getString("exception.items_cannot_be_bound_to_alert_template"));
    }
    if (!isSubscriber(conn, subscriber)) {
      throw new AlertException(
        AlertUtility.BUNDLE.getString("exception.user_not_subscribed"));
    }
    AlertableItems.addAlertableItems(conn, this, subscriber, exploreItems);
  }

  public void addAssociatedExploreItemsForSubscriber(XDBaseConnection conn, AlertUser subscriber)
    throws AlertException
  {
    // Passes null as the item and, unlike the overloads above, makes no template or subscription
    // check.
    AlertableItems.addAlertableItem(conn, this, subscriber, null);
  }

  public void removeAssociatedExploreItemForSubscriber(XDBaseConnection conn, AlertUser subscriber, ExploreItem exploreItem)
    throws AlertException
  {
    AlertableItems.removeAlertableItem(conn, this, subscriber, exploreItem);
  }

  public void removeAssociatedExploreItemsForSubscriber(XDBaseConnection conn, AlertUser subscriber, Vector exploreItems)
    throws AlertException
  {
    AlertableItems.removeAlertableItems(conn, this, subscriber, exploreItems);
  }

  public void removeAssociatedExploreItemsForSubscriber(XDBaseConnection conn, AlertUser subscriber)
    throws AlertException
  {
    AlertableItems.removeAlertableItems(conn, this, subscriber);
  }

  public void removeSubscriber(XDBaseConnection conn, AlertUser subscriber)
    throws AlertException
  {
    // Bound items are cleared before the base class drops the subscription, so no alertable items
    // are left for a user who is no longer subscribed.
    removeAssociatedExploreItemsForSubscriber(conn, subscriber);
    super.removeSubscriber(conn, subscriber);
  }

  public Term getTerm(XDBaseConnection conn)
    throws AlertException
  {
    if (this._cachedTerm == null) {
      XDObject termObj = 
        PersistentObject.getPointerValue(conn, LABEL_CLASS, LABEL_PROP_TERM, this.id);
      try
      {
        // The term is cached only when the pointer resolves to an object with an id; otherwise
        // null is returned and storage is read again next time.
        if ((termObj != null) && (termObj.getObjectID() != null))
          this._cachedTerm = Term.toTerm(termObj);
      }
      catch (Exception e)
      {
        throw new AlertException(e);
      }
    }

    return this._cachedTerm;
  }

  public void setTerm(XDBaseConnection conn, Term term)
    throws AlertException
  {
    try
    {
      // Cleared first so that a failed write never leaves the cache holding a term that was not
      // stored.
      this._cachedTerm = null;
      XDObject obj = conn.getXDObject(term.getId());
      PersistentObject.setPointerValue(conn, LABEL_CLASS, LABEL_PROP_TERM, this.id, obj);
      this._cachedTerm = term;
    }
    catch (Exception e)
    {
      throw new AlertException(e);
    }
  }

  protected AlertType copy(XDBaseConnection conn, String newName, boolean isPublic, boolean isTemplate)
    throws AlertException
  {
    ExploreClass associatedClass = getAssociatedExploreClass(conn);
    String description = getDescription(conn);
    Term originalTerm = getTerm(conn);
    Term copiedTerm = null;

    if (originalTerm != null) {
      // The term is copied rather than shared, because removing either alert type deletes its
      // term.
      copiedTerm = originalTerm.copy(conn);
    }
    // The copy keeps name-independent settings from this type except public and template, which
    // the caller chooses, and is stored active by createExploreAlertType.
    boolean timerRequired = timerRequired(conn);
    ExploreAlertType retVal = createExploreAlertType(conn, newName, 
      description, associatedClass, copiedTerm, isPublic, isTemplate, timerRequired);

    return retVal;
  }

  protected void generateRule(XDBaseConnection conn)
    throws AlertException
  {
    Term term = getTerm(conn);

    // With no condition the out-of-the-box no-term alert is activated instead and no expression is
    // built.
    if (term == null) {
      OOTBNoTermAlert.activate(conn, this);
      return;
    }

    String expressionName = getName(conn);
    String expressionDescription = getDescription(conn);
    // This call also refills collectedAttributes, which the loop below relies on; it must run
    // before that loop.
    String expressionCode = generateIfThenElseStatement(conn);
    ExploreClass associatedExploreClass = getAssociatedExploreClass(conn);
    AlertUtility.print(expressionCode);
    // One expression per alert type, found by the alert type's name: an existing one has only its
    // code replaced, otherwise it is created with the description and class.
    ExploreExpression expr = ExploreExpression.findExploreExpressionByName(conn, expressionName);

    if (expr == null) {
      expr = ExploreExpression.createExploreExpression(conn, expressionName, 
        expressionDescription, associatedExploreClass, expressionCode);
    }
    else {
      expr.setExpression(conn, expressionCode);
    }

    if (this.collectedAttributes != null) {
      for (Enumeration enumeration = this.collectedAttributes.elements();
         enumeration.hasMoreElements(); ) {
        Attribute attr = (Attribute)enumeration.nextElement();
        String varName = attr.getVariableName(conn);
        ExploreExpressionVariable exprVar = 
          ExploreExpressionVariable.findExploreExpressionVariableByName(conn, varName);

        // Variables are looked up by variable name alone, so one already made for another
        // expression is reused and only a path to this expression is added if missing. An
        // attribute seen twice finds its path on the second pass and adds nothing.
        if ((exprVar != null) && (exprVar.getId() != null)) {
          ExploreExpressionVariablePath exprVarPath = 
            ExploreExpressionVariablePath.findFinalExploreExpressionVariablePath(conn, expr, exprVar, true);

          if (exprVarPath == null) {
            exprVarPath = ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, expr, exprVar, true);
          }
        }
        else {
          String attrName = attr.getAttributeName(conn);
          String classLabel = attr.getAssociatedExploreClass(conn).getClassLabel();
          // A new variable is created from the attribute's name and the label of the attribute's
          // own class, then linked to this expression.
          exprVar = ExploreExpressionVariable.createExploreExpressionVariable(conn, varName, attrName, classLabel);

          ExploreExpressionVariablePath.createFinalExploreExpressionVariablePath(conn, expr, exprVar, true);
        }
      }
    }
  }

  protected void deleteRule(XDBaseConnection conn) throws AlertException
  {
    Term term = getTerm(conn);

    if (term == null) {
      return;
    }
    String expressionName = getName(conn);
    ExploreExpression expr = ExploreExpression.findExploreExpressionByName(conn, expressionName);

    if (expr != null) {
      // The attribute list is rebuilt from the term here, since this instance may never have
      // generated the rule itself.
      this.collectedAttributes = new Vector();
      collectAttributes(conn, term, this.collectedAttributes);

      for (Enumeration enumeration = this.collectedAttributes.elements();
         enumeration.hasMoreElements(); ) {
        Attribute attr = (Attribute)enumeration.nextElement();
        String varName = attr.getVariableName(conn);
        ExploreExpressionVariable exprVar = 
          ExploreExpressionVariable.findExploreExpressionVariableByName(conn, varName);

        if ((exprVar != null) && (exprVar.getId() != null)) {
          ExploreExpressionVariablePath exprVarPath = 
            ExploreExpressionVariablePath.findFinalExploreExpressionVariablePath(conn, expr, exprVar, true);

          if ((exprVarPath != null) && (exprVarPath.getId() != null)) {
            // Only the paths to this expression are removed; the variables stay, since
            // generateRule looks them up by name and may reuse them for other expressions.
            ExploreExpressionVariablePath.removeExploreExpressionVariablePath(conn, exprVarPath.getId());
          }
        }
      }

      ExploreExpression.removeExploreExpressionByName(conn, expressionName);
    }

    // Clearing the cached term makes the next getTerm read the pointer from storage again.
    this._cachedTerm = null;
  }

  // Builds the Python rule source: initialization, helper function and the if/else on the term.
  protected String generateIfThenElseStatement(XDBaseConnection conn)
    throws AlertException
  {
    // The term is expected to be present; generateRule returns early when it is null.
    Term term = getTerm(conn);
    this.collectedAttributes = new Vector();
    collectAttributes(conn, term, this.collectedAttributes);
    String init = generateInitialization(conn);
    String defaultFunction = generateDefaultFunction();
    String ifStmt = generateIfStatement(conn, term);
    String thenStmt = generateThenStatement(conn, term);
    String elseStmt = generateElseStatement();
    // Sequence: "retValue = "noalert"", the default function body, then "if <term code>:" with a
    // tab-indented "retValue = <log string>" and finally "else:" with a tab-indented "retValue =
    // "ignore"". If the condition is true the rule yields the logged values, otherwise "ignore".
    String retVal = 
      init + 
      defaultFunction + 
      "\nif " + 
      ifStmt + 
      ":\n\t" + 
      thenStmt + 
      "\n" + 
      elseStmt;

    return retVal;
  }

  private String generateInitialization(XDBaseConnection conn) throws AlertException {
    String retValue = "retValue = \"noalert\"\n";
    return retValue;
  }

  private String generateDefaultFunction() {
    return AlertUtility.getDefaultPythonFunctionBody();
  }

  private String generateIfStatement(XDBaseConnection conn, Term term)
    throws AlertException
  {
    String retVal = term.generateCode(conn);
    return retVal;
  }

  private String generateThenStatement(XDBaseConnection conn, Term term)
    throws AlertException
  {
    // Uses collectedAttributes, so it gives the right list only after collectAttributes has run,
    // as in generateIfThenElseStatement; the text starts with "sysObjId" followed by the collected
    // attributes.
    String retVal = "retValue = " + 
      AlertUtility.toDelimitedLogString(conn, "sysObjId", this.collectedAttributes);
    return retVal;
  }

  private String generateElseStatement() {
    return "else:\n\tretValue = \"ignore\"";
  }

  private void collectAttributes(XDBaseConnection conn, Term term, Vector attributes)
    throws AlertException
  {
    // A term with a left child is a compound node: its left subtree is walked before its right. A
    // leaf adds its own attribute, then the attributes in its value. For a compound term whose
    // left leaf compares A with a value referring to C and whose right leaf uses B, the list
    // becomes A, C, B.
    Term t = term.getLeftTerm(conn);

    if (t != null) {
      collectAttributes(conn, t, attributes);
      collectAttributes(conn, term.getRightTerm(conn), attributes);
    }
    else {
      Attribute attr = term.getAttribute(conn);
      attributes.add(attr);
      AttributeValue attrVal = term.getAttributeValue(conn);
      collectAttributes(conn, attrVal, attributes);
    }
  }

  private void collectAttributes(XDBaseConnection conn, AttributeValue attrVal, Vector attributes)
    throws AlertException
  {
    // Value expressions are walked the same way; a leaf with no attribute adds nothing, so only
    // values that refer to an attribute contribute.
    AttributeValue av = attrVal.getLeftAttributeValue(conn);

    if (av != null) {
      collectAttributes(conn, av, attributes);
      collectAttributes(conn, attrVal.getRightAttributeValue(conn), attributes);
    }
    else {
      Attribute attr = attrVal.getAttribute(conn);
      if (attr != null)
        attributes.add(attr);
    }
  }
}
