/*
 * Describes a change that modifies a cleanse function library; its name is the changed object's
 * name.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyCleanseLibrary extends ChangeToModify {

    @Override
    public String getObjectType() {
        return "CleanseFunctionLibrary";
    }

    public String getName() {
        return getObjectName();
    }

}
