package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes task trigger from task configuration.
 * 
 */
public class DeleteTaskTrigger
    extends ChangeToDelete {
    
    /**
     * Shared with the other task delete changes; keep it stable so stored changes still
     * deserialize.
     */
    private static final long serialVersionUID = -5696863352545266455L;
    
    /**
     * Returns <i>"TaskTrigger"</i>.
     * @return <i>"TaskTrigger"</i>.
     */
    @Override
    public String getObjectType() {
        // Must equal the repository type name of the object found by the change id.
        return "TaskTrigger"; //$NON-NLS-1$
    }
    
}
