package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Adds a new COIcon to the repository.
 */

public class AddCOIcon extends ChangeToAdd {

    private static final long serialVersionUID = 1L;

    /**
     * This type name selects the proxy the introspector builds.
     */
    @Override
    public String getObjectType() {

        return "Icon";

    }

}
