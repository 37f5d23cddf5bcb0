package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * Base class for all Change Definitions that create objects.
 */
abstract public class ChangeToAdd extends ChangeWithProperties {

    /**
     * Returns the properties of this change with the named property set to the given value.
     * @param name the name of the property to set
     * @param value the value to set
     * @return the properties
     */
    public Property[] getPropertiesForAdd(String name, String value) {
        // The value is applied to the properties from the superclass; whether that array is copied
        // depends on PropertyUtil.setValue.
        Property[] props = super.getProperties();
        return PropertyUtil.setValue(props, name, value);
    }

}
