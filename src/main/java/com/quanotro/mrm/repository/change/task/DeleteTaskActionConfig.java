package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes task action config from task actions configurations.
 * 
 */
public class DeleteTaskActionConfig
    extends ChangeToDelete {
    
    /**
     * Shared with the other task delete changes; keep it stable so stored changes still
     * deserialize.
     */
    private static final long serialVersionUID = -5696863352545266455L;
    
    /**
     * Returns <i>"TaskActionConfig"</i>.
     * @return <i>"TaskActionConfig"</i>.
     */
    @Override
    public String getObjectType() {
        // Must equal the repository type name of the object found by the change id.
        return "TaskActionConfig"; //$NON-NLS-1$
    }

}
