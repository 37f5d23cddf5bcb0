/*
 * Change record for a general package modification; its name is its object name and its object
 * type is "Package".
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Generic modification on a package.
 */
public class ModifyPackage extends ChangeToModify {

    public String getName() {
        return getObjectName();
    }

    public String getObjectType() {
        return "Package";
    }
}
