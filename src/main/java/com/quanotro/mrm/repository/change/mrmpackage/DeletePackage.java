/*
 * Change record that deletes a package; its name is its object name and its object type is
 * "Package".
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes a package.
 */
public class DeletePackage extends ChangeToDelete {

    public String getName() {
        return getObjectName();
    }

    public String getObjectType() {
        return "Package";
    }

}
