package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Creates a new COROOT in the repository.
 */

public class AddCORoot extends ChangeToAdd {

    private static final long serialVersionUID = 7542676748355330580L;

    /**
     * This type name selects the proxy the introspector builds.
     */
    @Override
    public String getObjectType() {
        return "Root";
    }
}
