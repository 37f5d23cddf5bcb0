package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes task role from task roles.
 * 
 */
public class DeleteTaskRole
    extends ChangeToDelete {
    
    /**
     * Shared with the other task delete changes; keep it stable so stored changes still
     * deserialize.
     */
    private static final long serialVersionUID = -5696863352545266455L;
    
    /**
     * Returns <i>"TaskRole"</i>.
     * @return <i>"TaskRole"</i>.
     */
    @Override
    public String getObjectType() {
        // Must equal the repository type name of the object found by the change id.
        return "TaskRole"; //$NON-NLS-1$
    }
    
}
