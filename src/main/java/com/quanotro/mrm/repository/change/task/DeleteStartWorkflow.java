package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes start workflow from its parent.
 * 
 */
public class DeleteStartWorkflow
    extends ChangeToDelete {
    
    /**
     * Shared with the other task delete changes; keep it stable so stored changes still
     * deserialize.
     */
    private static final long serialVersionUID = -5696863352545266455L;
    
    /**
     * Returns <i>"TaskWorkflow"</i>.
     * @return <i>"TaskWorkflow"</i>.
     */
    @Override
    public String getObjectType() {
        // The type name is "TaskWorkflow", not the class name; it must match the object found by
        // the change id.
        return "TaskWorkflow"; //$NON-NLS-1$
    }

}
