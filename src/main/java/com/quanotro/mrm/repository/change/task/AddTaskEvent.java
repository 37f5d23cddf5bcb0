/*
 * Add-change for a TaskEvent, whose type name drives introspective creation of the new object.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddTaskEvent extends ChangeToAdd {
    private static final long serialVersionUID = 1440510602792505278L;

    @Override
    public String getObjectType() {
        return "TaskEvent";
    }
}
