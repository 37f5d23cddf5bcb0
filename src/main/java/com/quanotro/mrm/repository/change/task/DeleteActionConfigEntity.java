package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes configuration of task entity from entities.
 * 
 */
public class DeleteActionConfigEntity
    extends ChangeToDelete {
    
    /**
     * Shared with the other task delete changes; keep it stable so stored changes still
     * deserialize.
     */
    private static final long serialVersionUID = -5696863352545266455L;
    
    /**
     * Returns <i>"ActionConfigEntity"</i>.
     * @return <i>"ActionConfigEntity"</i>.
     */
    @Override
    public String getObjectType() {
        // Must equal the repository type name of the object found by the change id.
        return "ActionConfigEntity"; //$NON-NLS-1$
    }
    
}
