package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * Modify a HmBlob
 */
public class ModifyHmBlob extends ChangeToModify {

    /**
     * Get the type of this object
     */
    public String getObjectType() {
        return "HmBlob"; 
    }  

    public String getName() {
        return getObjectName(); 
    }

    /**
     * Fill in the properties object with current data
     */
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // The "name" property is always overwritten with the object name, so a differing value in
        // the incoming properties has no effect.
        props = PropertyUtil.setValue(props, "name", getObjectName());
        return props; 
    }
    
}
