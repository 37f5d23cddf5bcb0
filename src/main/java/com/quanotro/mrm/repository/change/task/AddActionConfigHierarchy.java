/*
 * Add-change for an ActionConfigHierarchy, identified by its object type name.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddActionConfigHierarchy extends ChangeToAdd {

    @Override
    public String getObjectType() {
        return "ActionConfigHierarchy";
    }
}
