package com.i2.ds.solution.alert.object;

import com.i2.ds.solution.alert.common.AlertException;
import com.i2.ds.solution.alert.common.AlertUtility;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Persistent alert type stored in the alert type class.  Subclasses
 * provide the rule generation, rule deletion and copying.
 */
public abstract class AlertType extends PersistentObject {
    protected static final String LABEL_CLASS = AlertUtility.BUNDLE.getString("label.class.SRM_Alert_Type");
    public static final String LABEL_PROP_NAME = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Type.Name");
    protected static final String LABEL_PROP_DESCRIPTION = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Type.Description");
    protected static final String LABEL_PROP_ISPUBLIC = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Type.Public");
    protected static final String LABEL_PROP_ISACTIVE = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Type.Active");
    protected static final String LABEL_PROP_ISTEMPLATE = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Type.Template");
    protected static final String LABEL_PROP_TIMERREQUIRED = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Type.Timer_Required");
    protected static final String LABEL_PROP_SOURCE = AlertUtility.BUNDLE.getString("label.prop.SRM_Alert_Type.Source");
    
    /**
     * Name, description, source and the template and public flags are read once per instance and
     * then served from these fields. A change made through another instance is not seen here.
     * Active and timer-required are read fresh on every call.
     */
    private String _cachedName = null;
    private String _cachedDescription = null;
    private String _cachedSource = null;
    private Boolean _isTemplate = null;
    private Boolean _isPublic = null;
    
    /**
     * Returns all extant alert types
     * @param conn The current database connection
     * @return The extant collection of alerts; never <code>null</null> 
     */
    public static Vector getAlertTypes (XDBaseConnection conn)
                throws AlertException {
        // Returns every row in the class, including templates and personalized copies. The Vector
        // is empty, never null, when there are none.
        Vector retVal = new Vector();
        if ( conn != null ) {
            try {
                XDClass xdclass = conn.getXDClassByLabel( LABEL_CLASS );
                XDForm xdform = xdclass.getDefaultXDForm();

                XDItemSet xditems = xdform.getXDItemSet();
                xditems.executeQuery();

                Enumeration enumeration = xditems.allItems();
                while ( enumeration.hasMoreElements() ) {
                    XDItem xditem = (XDItem) enumeration.nextElement();
                    retVal.add(ExploreAlertType.toExploreAlertType(xditem));
                }
                return retVal;
            } catch ( XDException xde ) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }
    
    /**
     * Returns the alert type instance identified by the given id
     * @param conn The current database connection
     * @param id The objectId of the alert type that should be returned
     * @return The <code>AlertType</code> with the indicated objectId; returns <code>null</code>
     * if there is no such <code>AlertType</code>
     */
    public static AlertType findAlertType ( XDBaseConnection conn, String id)
                throws AlertException {
        AlertType at = null;
        if ( conn != null ) {
            try {
                XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
                XDForm xdform = xdclass.getDefaultXDForm();
                
                XDItem xditem = findXDItem(xdform,id);
                // Stays null when no row carries the id.
                if ( xditem != null ){
                	at = ExploreAlertType.toExploreAlertType(xditem);
                }
                return at;
            } catch ( XDException xde ) {
                throw new AlertException(xde);
            }
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
        }
    }
    
    public static AlertType findAlertTypeByName( XDBaseConnection conn, String name)
				throws AlertException {
		AlertType at = null;
		if (conn != null){
			try{
				XDClass xdclass = conn.getXDClassByLabel(LABEL_CLASS);
				XDForm xdform = xdclass.getDefaultXDForm();
				
				XDFormProperty nameprop = xdform.getXDFormPropertyByLabel(LABEL_PROP_NAME);
				// The name is the only query criterion. If several rows match, only the first one
				// returned is used, and null comes back when none match.
				nameprop.setStringValue(name);
				
				XDItemSet xditems = xdform.getXDItemSet();
				xditems.executeQuery();
				
				Enumeration enumeration = xditems.allItems();
				if (enumeration.hasMoreElements()){
					XDItem xditem = (XDItem)enumeration.nextElement();
					at = ExploreAlertType.toExploreAlertType(xditem);
				}
				return at;
			} catch ( XDException xde ) {
                throw new AlertException(xde);
            }
		} else{
			throw new AlertException(AlertUtility.BUNDLE.getString("exception.connection_null"));
		}
	}
	
    	/**
    	 * Constructor -- called by subclasses
    	 */
    protected AlertType (String id) {
        super(id);
    }
    
    /**
     * Returns the personalized name for the given user
     * @param conn The current database connection
     * @param user The user for which the personalized name is built.
     * This name is based on the user's objectId.
     * @return The personalized name based on this AlertType name
     * and the indicated user's objectId.
     */
    public String getPersonalizedNameForUser (XDBaseConnection conn, AlertUser user)
                throws AlertException {
        if ( this.isTemplate(conn) ) {
        	// Build string like: "AlertName+OBJECTID"
	    	String originalName = this.getName(conn);
	    	// For example, a template named "Daily" and a user id "123" give "Daily+123". getLabel
	    	// strips this suffix again for private, non-template alert types.
	    	String personalName = originalName + "+" + user.getId();
	    	return personalName;
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.alert_type_not_personalizable"));
        }
    }
    
    /**
     * Person/AlertUser who created this AlertType
     * @param conn The current database connection
     * @return The User who created this <code>AlertType</code>.
     */
    public AlertUser getCreator(XDBaseConnection conn)
    		throws AlertException {
    	return PersistentObject.getCreator(conn, LABEL_CLASS, this.id);
    }

    /**
     * Returns the label of this <code>AlertType</code>.
     * @param conn The current database connection
     * @return The "label" version of the <code>AlertType</code>'s  name, which is different depending on
     * whether or not the <code>AlertType</code> is public (shared).  If it is not public, then
     * the objectId that will have been appended to its name is removed.
     */
    public String getLabel(XDBaseConnection conn)
    		throws AlertException {
    	String label = this.getName(conn);
    	
    	boolean isTemplate = this.isTemplate(conn);
    	
    	//templates cannot be traced to their user until instantiated, so
    	//if it IS a template this step is skipped
    	if (!isTemplate){
    		boolean isPublic = this.isPublic(conn);
	    	if ( !isPublic ) {
    			//if it is private, then the label is its name minus the objectId
	    		int idx = label.lastIndexOf("+");
	    		if (idx > -1) {
	    			label =  label.substring(0,idx);
	    		}
	    	}
	    }
    	
    	return label;
    }

    /**
     * Returns the current name of this <code>AlertType</code>
     * @param conn The current database connection
     * @return The String name of this <code>AlertType</code>
     */
    public String getName (XDBaseConnection conn)
                throws AlertException {
    	if ( this._cachedName == null ) {
    		this._cachedName = PersistentObject.getStringValue( conn, LABEL_CLASS, LABEL_PROP_NAME, this.id);
    	}
    	return this._cachedName;
    }
    
    /**
     * Sets the current name of this <code>AlertType</code>
     * @param conn The current database connection
     * @param name The new name of this <code>AlertType</code>
     */
    public void setName (XDBaseConnection conn, String name)
                throws AlertException {
    	// The cache is cleared before the write. If setStringValue throws, the next getName reads
    	// storage again instead of returning a value that was never saved. The same pattern is
    	// used by setDescription and setSource.
    	this._cachedName = null;
    	PersistentObject.setStringValue( conn, LABEL_CLASS, LABEL_PROP_NAME, this.id, name);
    	this._cachedName = name;
    }
    
    /**
     * Returns the current description of this <code>AlertType</code>
     * @param conn The current database connection
     * @return The description of this <code>AlertType</code>
     */
    public String getDescription (XDBaseConnection conn)
                throws AlertException {
    	if ( this._cachedDescription == null ) {
    		this._cachedDescription = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_DESCRIPTION, this.id);
    	}
        return this._cachedDescription;
    }
    
    /**
     * Sets the current description of this <code>AlertType</code>
     * @param conn The current database connection
     * @param description The description of this <code>AlertType</code>
     */
    public void setDescription (XDBaseConnection conn, String description)
                throws AlertException {
    	this._cachedDescription = null;
    	PersistentObject.setStringValue( conn, LABEL_CLASS, LABEL_PROP_DESCRIPTION, this.id, description);
    	this._cachedDescription = description;
    }
    
    /**
     * Returns the current source of this <code>AlertType</code>
     * @param conn The current database connection
     * @return The source of this <code>AlertType</code>
     */
    public String getSource (XDBaseConnection conn)
                throws AlertException {
    	if ( this._cachedSource == null ) {
    		this._cachedSource = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_SOURCE, this.id);
    	}
        return this._cachedSource;
    }
    
    /**
     * Sets the current source of this <code>AlertType</code>
     * @param conn The current database connection
     * @param source The source of this <code>AlertType</code>
     */
    public void setSource (XDBaseConnection conn, String source)
                throws AlertException {
    	this._cachedSource = null;
    	PersistentObject.setStringValue( conn, LABEL_CLASS, LABEL_PROP_SOURCE, this.id, source);
    	this._cachedSource = source;
    }
    
    /**
     * Indicates whether the associated rule of this <code>AlertType</code>
     * has publicly accessible scope
     * @param conn The current database connection
     * @return <code>true</code> if the associated rule has publicly 
     * accessible scope; <code>false</code> otherwise
     */
    public boolean isPublic (XDBaseConnection conn)
                throws AlertException {
		if ( this._isPublic == null ) {
    		// Any stored value other than AlertUtility.TRUE counts as false. The result is cached
    		// for the life of this instance.
    		String value = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_ISPUBLIC, this.id);
    		this._isPublic = new Boolean(value.equals(AlertUtility.TRUE));
    	}
    	return this._isPublic.booleanValue();
    }
    
    /**
     * Indicates whether this <code>AlertType</code> is currently active
     * @param conn The current database connection
     * @return <code>true</code> if this <code>AlertType</code> is currently
     * active; <code>false</code> otherwise
     */
    public boolean isActive (XDBaseConnection conn)
                throws AlertException {
        // Not cached, so activate and deactivate made through another instance are seen at once.
        String value = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_ISACTIVE, this.id);
        return value.equals(AlertUtility.TRUE);
    }
    
    protected void setActive (XDBaseConnection conn, boolean isActive)
                throws AlertException {
        String value = (isActive) ? AlertUtility.TRUE : AlertUtility.FALSE;
        PersistentObject.setStringValue( conn, LABEL_CLASS, LABEL_PROP_ISACTIVE, this.id, value);
    }

    /**
     * Indicates whether this <code>AlertType</code> implementation 
     * requires a timer in order to work properly.
     * @param conn The current database connection
     * @return <code>true</code> if a timer is required for this 
     * <code>AlertType</code> to work properly; <code>false</code> otherwise
     */
    public boolean timerRequired (XDBaseConnection conn)
                throws AlertException {
        String value = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_TIMERREQUIRED, this.id);
        return value.equals(AlertUtility.TRUE);
    }
    
    /**
     * Indicates whether this <code>AlertType</code> is a template
     * @param conn The current database connection
     * @return <code>true</code> if this <code>AlertType</code> is a
     * template (i.e., it must be personalized); <code>false</code> otherwise
     */
    public boolean isTemplate (XDBaseConnection conn)
                throws AlertException {
    	if ( this._isTemplate == null ) {
    		String value = PersistentObject.getStringValue(conn, LABEL_CLASS, LABEL_PROP_ISTEMPLATE, this.id);
    		this._isTemplate = new Boolean(value.equals(AlertUtility.TRUE));
    	}
        return this._isTemplate.booleanValue();
    }
    
    /**
     * Indicates whether the indicated user is subscribed to this <code>AlertType</code>
     */
    public boolean isSubscriber(XDBaseConnection conn, AlertUser user)
    		throws AlertException{
    	return AlertSubscriptions.isSubscribed(conn,user,this);
    }
    
    /**
     * Subscribes the indicated user.  If this is a template, a personalized
     * copy is created, subscribed to and returned; otherwise the subscription
     * is added to this <code>AlertType</code>, which is returned.
     */
    public AlertType addSubscriber(XDBaseConnection conn, AlertUser subscriber, int priority)
    		throws AlertException{
    	AlertType retVal = this;
    	// The check always goes through AlertPermissions, even for a private alert type.
    	// addSubscription, by contrast, admits a private type's creator without it.
    	if ( !this.isPermitted(conn,subscriber) ) {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.user_not_permitted"));
        }
    	if (this.isTemplate(conn)){
    		// The subscription is never added to a template itself. The user is subscribed to a
    		// fresh private, non-template copy, and that copy is what the caller receives.
    		retVal = this.personalize(conn,subscriber);
    		// copy receives only the name and the two flags, so the template's source is set on
    		// the copy here.
    		retVal.setSource(conn,this.getSource(conn));
    		// The copy is not a template, so this call reaches addSubscription. The permission
    		// check runs again, this time against the copy.
    		retVal.addSubscriber(conn,subscriber,priority);
    	} else{
    		AlertSubscriptions.addSubscription(conn,subscriber,this,priority);
    	}
    	return retVal;
    }
    
    /**
     * Removes the indicated user's subscription to this <code>AlertType</code>
     */
    public void removeSubscriber (XDBaseConnection conn, AlertUser subscriber) 
                throws AlertException {
        AlertSubscriptions.removeSubscription(conn,subscriber,this);
    }
    
    /**
     * Returns the subscribers of this <code>AlertType</code>
     * @param conn The current database connection
     * @return The collection of subscribers; never <code>null</null>
     */
    public Vector getSubscribers (XDBaseConnection conn) 
                throws AlertException {
        return AlertSubscriptions.getSubscribers(conn,this);
    }
    
    /**
     * Indicates whether the indicated user may subscribe to this <code>AlertType</code>
     * @param conn The current database connection
     * @param user The user for whom permissions are queried
     * @return <code>true</code> if the indicated user may subscribe to 
     * this <code>AlertType</code>; <code>false</code> otherwise
     */
    public boolean isPermitted (XDBaseConnection conn, AlertUser user)
                throws AlertException {
        return AlertPermissions.isPermitted(conn,user,this);
    }
    
    /**
     * Indicates whether the indicated user group is permitted to
     * subscribe to this <code>AlertType</code>
     * @param conn The current database connection
     * @param group The user group for which permissions are
     * queried
     * @return <code>true</code> if members of the indicated
     * user group is permitted to subscribe to this <code>AlertType</code>; 
     * <code>false</code> otherwise
     */
    public boolean isPermitted (XDBaseConnection conn, AlertUserGroup group)
                throws AlertException {
        // A private alert type always answers false here, without looking at stored permissions.
        boolean isPublic = this.isPublic(conn);
        if ( isPublic ) {
            return AlertPermissions.isPermitted(conn,group,this);
        }
        return false;
    }
    
    /**
     * Permits the indicated user group to subscribe; only allowed for public alert types
     */
    public void addPermission (XDBaseConnection conn, AlertUserGroup group)
    		throws AlertException {
    	boolean isPublic = this.isPublic(conn);
    	if ( isPublic ) {
    		AlertPermissions.addPermission(conn,group,this);
    	} else {
    		// Permissions can only be granted while the alert type is public. removePermission has
    		// no such check, so permissions left over from when it was public can still be
    		// revoked.
    		throw new AlertException(AlertUtility.BUNDLE.getString("exception.alert_type_is_private"));
    	}
    }
    
    /**
     * Revokes the indicated user group's permission to subscribe
     */
    public void removePermission (XDBaseConnection conn, AlertUserGroup group)
    		throws AlertException {
    	AlertPermissions.removePermission(conn, group,this);
    }
    
    /**
     * @return The collection of all user groups that may subscribe to the alert 
     * rule indicated by this <code>AlertType</code>.
     */
    public Vector getPermittedUserGroups(XDBaseConnection conn)
            throws AlertException {
        return AlertPermissions.getPermittedUserGroups(conn,this);
    }
    
    // ----------------------------------------------------------------------- //
    // Execution Methods
    // ----------------------------------------------------------------------- //
    
    /**
     * Activates this <code>AlertType</code>
     * @param conn The current database connection
     */
    public final void activate (XDBaseConnection conn)
                throws AlertException {
        // Templates never get a rule but are still flagged active. The rule is generated before
        // the flag is written, so if generateRule throws, the stored flag is unchanged.
        if ( !this.isTemplate(conn) ) {
            this.generateRule(conn);
        }
        this.setActive(conn, true);
    }
    
    /**
     * Deactivates this <code>AlertType</code>
     * @param conn The current database connection
     */
    public final void deactivate (XDBaseConnection conn)
                throws AlertException {
        // The rule is deleted before the flag is cleared, so a failing deleteRule leaves the type
        // still flagged active.
        if ( !this.isTemplate(conn) ) {
            this.deleteRule(conn);
        }
        this.setActive(conn, false);
    }
    
    /**
     * Creates a new <code>AlertType</code> for the indicated user
     * @param conn The current database connection
     * @param user The user that owns the newly created <code>AlertType</code>
     * @return A newly instantiated <code>AlertType</code>
     */
    public AlertType personalize (XDBaseConnection conn, AlertUser user) 
                throws AlertException {
        if ( this.isTemplate(conn) ) {
            String personalName = this.getPersonalizedNameForUser(conn, user);
            
            // A copy of this instance is created that is private and NOT a
            // template.  The name of the new instance is based on the
            // name of this instance and the objectId of the indicated user.
            AlertType retVal = this.copy( conn, personalName, false, false);
            return retVal;
        } else {
            throw new AlertException(AlertUtility.BUNDLE.getString("exception.alert_type_not_personalizable"));
        }
    }
        
    // ----------------------------------------------------------------------- //
    // Abstract methods
    // ----------------------------------------------------------------------- //
    
    /**
     * Activates this <code>AlertType</code>
     * @param conn The current database connection
     */
    protected abstract void generateRule (XDBaseConnection conn)
                throws AlertException;
    
    /**
     * Deactivates this <code>AlertType</code>
     * @param conn The current database connection
     */
    protected abstract void deleteRule (XDBaseConnection conn)
                throws AlertException;
    
    /**
     * Creates a copy of this <code>AlertType</code>
     * @param conn The current database connection
     * @param newName The name of the newly instantiated <code>AlertType</code>
     * @param isTemplate The template flag of the copy
     * @param isPublic The public flag of the copy
     */
    protected abstract AlertType copy(XDBaseConnection conn, String newName, boolean isTemplate, boolean isPublic)
            throws AlertException;
    
}
