/*
 * Add-change for a task configuration, identified by the object type name TaskConfiguration.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddTaskConfig extends ChangeToAdd {

    private static final long serialVersionUID = 7917908116826863821L;

    @Override
    public String getObjectType() {
        return "TaskConfiguration";
    }

}
