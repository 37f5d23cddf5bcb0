/*
 * Change for modifying a CO hierarchy. Its object type is reported as the string Hierarchy.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modification of a CO hierarchy.
 */
public class ModifyCOHierarchy extends ChangeToModify {
    private static final long serialVersionUID = -7291795703177907949L;

    @Override
    public String getObjectType() {
        return "Hierarchy";
    }
}
