package com.quanotro.mrm.repository.change.queryGroup;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * This class/add change describes in particular:
 * 
 * <pre>
 *  ChangeType: AddQueryGroup
 * </pre>
 * 
 * This is a ChangeToAdd.
 * AddQueryGroup extends ChangeToAdd.
 * @see ChangeToAdd
 */
public class AddQueryGroup extends ChangeToAdd {

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.BasicChange#getObjectType()
     */
    @Override
    public String getObjectType() {     
        // This type name must match the one given to MrmIntrospector by the execution classes.
        return "QueryGroup";
    }

    /**
     * Returns the group name.
     * 
     * @return The group name
     */
    public String getName() {
        return getObjectName();
    }
    
    /**
     * Get Properties
     * Description of the Properties structure goes here:
     * <pre>
     *    Property      Value
     *   "groupName" = String
     *    plus the properties inherited from ChangeToAdd
     * </pre>
     * @see com.quanotro.mrm.repository.introspection.MrmIntrospector
     */
    public Property[] getProperties() {
        // Starts from the inherited properties and adds "groupName" with the object name, so the
        // introspector can fill the data object.
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "groupName", getName());
        return props;
    }

}
