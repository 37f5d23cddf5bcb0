/*
 * Add-change for a start workflow, reported under the object type name TaskWorkflow.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddStartWorkflow extends ChangeToAdd {
    private static final long serialVersionUID = 1440510602792505278L;

    @Override
    public String getObjectType() {
        return "TaskWorkflow";
    }
}
