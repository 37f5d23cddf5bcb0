package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify a HmEntityObject
 */
public class ModifyHmEntityObject extends ChangeToModify {

    /**
     * Get the type of this object
     */
    public String getObjectType() {
        // This type string differs from the class name and selects the HmNodeObject properties.
        return "HmNodeObject"; 
    }  

}
