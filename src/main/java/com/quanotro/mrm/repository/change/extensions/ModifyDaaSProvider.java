/*
 * Change request that modifies a DaaS provider; the object type string selects how the
 * introspector maps its properties.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyDaaSProvider extends ChangeToModify {

    /**
     * see java.io.Serializable
     */
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "DaaSProvider";
    }
}
