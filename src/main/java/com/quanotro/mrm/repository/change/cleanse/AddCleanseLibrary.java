/*
 * Describes an add-cleanse-library change whose object name is the library name. getProperties
 * forces the name property to that value before AddCleanseLibraryExecution builds the library.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * Change used to add cleanse functions libraries.
 */
public class AddCleanseLibrary extends ChangeToAdd {

    @Override
    public String getObjectType() {
        return "CleanseFunctionLibrary";
    }

    public String getName() {
        return getObjectName();
    }

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "name", getName());
        return props;
    }
}
