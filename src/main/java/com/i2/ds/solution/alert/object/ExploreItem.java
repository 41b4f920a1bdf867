/*
 * Lightweight handle for a repository item that holds its object id and an ExploreClass built from
 * its class label; instances come only from the two toExploreItem factories.
 */
package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDObject;

import java.util.Hashtable;

public class ExploreItem
{
    protected String id;
    protected ExploreClass owningClass;


    /**
     * Lookup of an item instance by a set of Primary Key/Values.
     * Not implemented; always returns null.
     */
    static ExploreItem findExploreItemByPrimaryKeys(XDBaseConnection conn, Hashtable primaryKeys) throws AlertException
    {
        return null;
    }


    /**
     * Construct the item
     */
    private ExploreItem(XDObject item) throws AlertException
    {
        try
        {
            // Builds the owning class from the label of the item's bottom class; any failure,
            // including one from ExploreClass.createExploreClass, is wrapped in AlertException.
            XDClass xdclass = item.getBottomXDClass();
            String classLabel = xdclass.getLabel();

            owningClass = ExploreClass.createExploreClass(classLabel);
            id = item.getObjectID();
        } catch (Exception e)
        {
            throw new AlertException(e);
        }
    }


    private ExploreItem(ExploreClass owningClass, String id)
    {
        this.owningClass = owningClass;
        this.id = id;
    }


    public static ExploreItem toExploreItem(XDObject item) throws AlertException
    {
        return new ExploreItem(item);
    }


    public static ExploreItem toExploreItem(ExploreClass owningClass, String id)
    {
        return new ExploreItem(owningClass, id);
    }


    public String getId()
    {
        return id;
    }


    public ExploreClass getOwningClass()
    {
        return owningClass;
    }


    /**
     * Example: a class label Person and an id 42 give "Person::42".
     */
    public String getLabel()
    {
        return owningClass.getClassLabel() + "::" + id;
    }


    /**
     * Equality and hashCode use only the id, so items of different classes that share an id
     * compare equal and hash alike.
     */
    public boolean equals(Object item)
    {
        return (item instanceof ExploreItem) && (((ExploreItem) item).getId()).equals(id);
    }


    public int hashCode()
    {
        return id.hashCode();
    }


}
