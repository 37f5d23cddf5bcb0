package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify a HmEntityType
 */
public class ModifyHmEntityType extends ChangeToModify {

    /**
     * Get the type of this object
     */
    public String getObjectType() {
        // The entity type is addressed through the "HmBoClass" type name.
        return "HmBoClass"; 
    }  

    public String getName() {
        return getObjectName(); 
    }
}
