package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify a HmRelationshipType
 */
public class ModifyHmRelationshipType extends ChangeToModify {

    /**
     * Get the type of this object
     */
    public String getObjectType() {
        // Type string used to pick the introspected properties for this object.
        return "HmRelationshipType"; 
    }  

    /**
     * The name is the object name inherited from the base change.
     */
    public String getName() {
        return getObjectName(); 
    }

}
