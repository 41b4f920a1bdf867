package com.i2.ds.solution.alert.ootb;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.Attribute;
import com.i2.ds.solution.alert.object.AttributeCandidate;
import com.i2.ds.solution.alert.object.AttributeType;
import com.i2.ds.solution.alert.object.AttributeValue;
import com.i2.ds.solution.alert.object.AttributeValueFormat;
import com.i2.ds.solution.alert.object.ExploreAlertType;
import com.i2.ds.solution.alert.object.ExploreClass;
import com.i2.ds.solution.alert.object.Operator;
import com.i2.ds.solution.alert.object.OperatorType;
import com.i2.ds.solution.alert.object.Term;
import com.i2.explore.xdapi.XDBaseConnection;

/**
 * Encapsulates a simple out-of-box Alert.  A simple alert has a term which denotes a comparison between
 * an attribute and a value (explicit or NULL), as depicted below.
 * 
 *  [Attribute] [Operator Type] [attr Value]
 *  
 *  For example, one could create a simple alert that looks like:
 *  
 *    [Acceleration] EQUAL_TO "0"
 *    
 *  which will trigger any time the acceleration becomes equal to "0".
 * 
 */
public abstract class OOTBSimpleAlert extends OOTBAlert
{
    protected OOTBSimpleAlert()
    {
    }
    
    // Abstract methods to be overriden by subclasses
    protected abstract String getAssociatedClassLabel();
    protected abstract String getSourcePropertyLabel();
    protected abstract String getAttributeValue();
    protected abstract OperatorType getCompareOperatorType();
    
    // ---------------------------------------------------------------------------------------------------------------------------
    // Generic & Common to publisher
    // ---------------------------------------------------------------------------------------------------------------------------
    protected final AlertType create(XDBaseConnection conn) throws AlertException
    {
        // Resolve the source attribute and its operator
        ExploreClass associatedClass = ExploreClass.createExploreClass(getAssociatedClassLabel());
        // The label must name an attribute of the associated class, and electing the candidate
        // turns it into the Attribute that the term compares.
        AttributeCandidate candidate = associatedClass.getAttributeCandidate(conn, getSourcePropertyLabel());
        Attribute sourceProperty = candidate.elect(conn);
        
        AttributeType attrType = sourceProperty.getAttributeType(conn);
        // The operator is looked up by its type together with the attribute's type, so one
        // operator type can resolve to a different Operator for each attribute type.
        Operator oper = Operator.findOperator(conn, getCompareOperatorType(), attrType);

        String attrValStr = getAttributeValue();
        AttributeValue attrVal = null;
        // A null value from the subclass means the term compares against the NULL attribute value.
        // Any other string is converted with the operator's right-hand type, so it must be valid
        // for that type.
        if (attrValStr == null)
        {
            attrVal = AttributeValue.getNullAttributeValue(conn);
        }
        else
        {
            AttributeType attrValType = oper.getRightAttributeType(conn);
            attrVal = AttributeValue.createAttributeValue(conn, attrValStr, attrValType);
        }
        
        // Create the basic alert type
        Term term = Term.createTerm(conn, sourceProperty, oper, attrVal);
        // Name, description, template flag and timer flag all come from the subclass, so they must
        // be fixed before create is called.
        ExploreAlertType alertType = 
            ExploreAlertType.createExploreAlertType(conn, getAlertName(), getAlertDescription(), associatedClass, term, true, isTemplate(), timerRequired());
        
        // All done
        return alertType;
    }
    
    // ---------------------------------------------------------------------------------------------------------------------------
    // Generic & Common to publisher
    // ---------------------------------------------------------------------------------------------------------------------------
    public final void remove(XDBaseConnection conn) throws AlertException
    {
        // Remove subscribers, if applicable
        if (isTemplate() == false)
        {
            // Only non-template alerts have subscribers to remove. Permissions are removed in
            // every case, and both steps run before the alert type itself is deleted.
            removeSubscribers(conn);
        }
        
        // Remove from permitted list
        removePermissions(conn);
        
        // Remove the alert type
        ExploreAlertType alertType = (ExploreAlertType)AlertType.findAlertTypeByName(conn, getAlertName());
        // The cast assumes the alert type found by name is the ExploreAlertType that create built.
        ExploreAlertType.removeExploreAlertType(conn, alertType.getId());
    }
    
    // ---------------------------------------------------------------------------------------------------------------------------
    // Generic & Common to publisher
    // ---------------------------------------------------------------------------------------------------------------------------
    protected static final void setOperator(XDBaseConnection conn, ExploreAlertType alertType, Operator oper) throws AlertException
    {
        // discover the existing term for this alert
        Term term = alertType.getTerm(conn);

        // Only the operator of the existing term is replaced. The source attribute and the value
        // stay as they were.
        term.setOperator(conn, oper);
    }
    
    /**
     * The string is checked against the right-hand format of the term's current operator, so a new
     * operator has to be set before the value is checked.
     */
    protected static final void setAttributeValue(XDBaseConnection conn, ExploreAlertType alertType, String attrValStr) throws AlertException
    {
        // discover the existing term for this alert
        Term term = alertType.getTerm(conn);

        // Verify the value against the operator's right-hand value format
        Operator oper = term.getOperator(conn);
        AttributeValueFormat format = oper.getRightAttributeValueFormat(conn);
        AttributeValue attrVal = term.getAttributeValue(conn);
        format.verify(conn, attrValStr, attrVal);
    }

}
