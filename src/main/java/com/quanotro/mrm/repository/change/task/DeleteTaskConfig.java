package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes task configuration. Task configuration is contained inside repository.
 * 
 */
public class DeleteTaskConfig
    extends ChangeToDelete {
    
    /**
     * Differs from the other task delete changes; keep it stable so stored changes still
     * deserialize.
     */
    private static final long serialVersionUID = 2769610603907343099L;
    
    /**
     * Returns <i>"TaskConfiguration"</i>.
     * @return <i>"TaskConfiguration"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the generic XML delete execution expects for the task
        // configuration.
        return "TaskConfiguration"; //$NON-NLS-1$
    }

}
