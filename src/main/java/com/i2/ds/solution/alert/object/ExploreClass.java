/*
 * Wraps a class label and resolves it through the given XDBaseConnection on every call, keeping no
 * other state. Lookups walk the class's default form properties and turn each one whose display
 * type maps to an AttributeType into an AttributeCandidate that points back to this object.
 * XDException failures are rethrown wrapped in AlertException.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertStrings;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;

import java.util.Vector;

public class ExploreClass implements AlertStrings
{

	protected String classLabel;


	private ExploreClass(String classLabel)
	{
		this.classLabel = classLabel;
	}

    public static ExploreClass createExploreClass(String classLabel)
    {
		return new ExploreClass(classLabel);
	}

    public String getClassLabel()
    {
		return classLabel;
	}

	/**
	 * Compares by label only; it takes an ExploreClass, so it overloads rather than overrides
	 * Object.equals.
	 */
	public boolean equals( ExploreClass exploreClass )
	{
		return exploreClass.getClassLabel().equals(classLabel);
	}

    public boolean isSubclassOf(XDBaseConnection conn, ExploreClass startingClass ) throws AlertException
    {
		// Both labels are resolved on the same connection, and any exception from either lookup or
		// the subclass check is wrapped in AlertException.
		try
		{
			XDClass thisClass = conn.getXDClassByLabel(classLabel);
			XDClass superClass = conn.getXDClassByLabel(startingClass.getClassLabel());
			return thisClass.isSubclassOf(superClass);
		}
		catch( Exception e )
		{
			throw new AlertException( e );
		}
	}

    public AttributeCandidate getAttributeCandidate( XDBaseConnection conn, String attributeName) throws AlertException
    {
    	AttributeCandidate retVal = null;

		try
		{
			XDClass xdclass       = conn.getXDClassByLabel(classLabel);
			XDForm xdform         = xdclass.getDefaultXDForm();
			XDFormProperty[] props = xdform.getXDFormProperties();
			// The first property whose label matches exactly is used. With no match the method
			// returns null, but a match whose type has no AttributeType throws instead.
			for ( int i=0; i<props.length; i++ )
			{
				String propLabel = props[i].getLabel();
				if( propLabel.equals( attributeName ))
				{
					XDDataTypeENC propType = props[i].getDisplayType();
					AttributeType attrType = AttributeType.getAttributeType( propType );
					if( attrType != null )
					{
						retVal = AttributeCandidate.createAttributeCandidate( propLabel, attrType, this);
					}
					else
					{
						throw new AlertException(AlertUtility.BUNDLE.getString( "exception.unknown_attribute_type" ));
					}
					break;
				}
			}
		}
		catch( XDException xde)
		{
			throw new AlertException(xde);
		}

		return retVal;
    }

    public Vector getAttributeCandidates (XDBaseConnection conn) throws AlertException
    {
		Vector attrs = new Vector();

		try
		{
			XDClass xdclass       = conn.getXDClassByLabel(classLabel);
			XDForm xdform         = xdclass.getDefaultXDForm();
			XDFormProperty[] props = xdform.getXDFormProperties();
			for ( int i=0; i<props.length; i++ )
			{
				String propLabel = props[i].getLabel();
				XDDataTypeENC propType = props[i].getDisplayType();
				// Unlike getAttributeCandidate, properties with an unmapped display type are
				// skipped silently here.
				AttributeType attrType = AttributeType.getAttributeType( propType );
				if( attrType != null )
				{
					AttributeCandidate attr = AttributeCandidate.createAttributeCandidate(propLabel, attrType, this);
					attrs.add(attr);
				}
			}
			// CURRENT_TIME goes last, so a successful call never returns an empty vector, even for
			// a form without properties.
			attrs.add( AttributeCandidate.CURRENT_TIME );
		}
		catch( XDException xde)
		{
			throw new AlertException(xde);
		}

		return attrs;
	}
}
