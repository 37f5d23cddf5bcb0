/*
 * Add-change for a TaskHierarchy, whose type name drives introspective creation.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddTaskHierarchy extends ChangeToAdd {
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "TaskHierarchy";
    }
}
