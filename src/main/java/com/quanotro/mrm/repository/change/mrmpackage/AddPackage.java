/*
 * Change record that adds a package. It reports the object type "Package" and uses its object name
 * as its name. It also copies that name into the "tableName" property of the inherited properties.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

/**
 * Adds a package.
 */
public class AddPackage extends ChangeToAdd {

    public String getName() {
        return getObjectName();
    }

    public String getObjectType() {
        return "Package";
    }

    public Property[] getProperties() {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "tableName", getObjectName());

        return props;
    }

}
