package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies the workflow a task trigger starts.
 * 
 */
public class ModifyStartWorkflow
    extends ChangeToModify {

    /**
     * Kept at 1L. Change it only when serialized instances of this change must stop being read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"TaskWorkflow"</i>.
     * @return <i>"TaskWorkflow"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a StartWorkflowProxy.
        return "TaskWorkflow"; //$NON-NLS-1$
    }

}
