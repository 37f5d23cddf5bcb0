/*
 * A change that adds a BES metadata bundle; its object type string chooses which object the
 * introspector builds.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddBesMetadataBundle extends ChangeToAdd {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "BesMetadataBundle";
    }
}
