package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Adds a new lookup to the repository.
 */
public class AddCOLookup extends ChangeToAdd {

    private static final long serialVersionUID = 7148212727815750523L;

    /**
     * This type name selects the proxy the introspector builds.
     */
    @Override
    public String getObjectType() {
        return "Lookup";
    }
}
