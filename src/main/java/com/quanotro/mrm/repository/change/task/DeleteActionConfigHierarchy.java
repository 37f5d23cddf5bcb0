package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes configuration of task hierarchy from hierarchies.
 * 
 */
public class DeleteActionConfigHierarchy
    extends ChangeToDelete {
    
    /**
     * Returns <i>"ActionConfigHierarchy"</i>.
     * @return <i>"ActionConfigHierarchy"</i>.
     */
    @Override
    public String getObjectType() {
        // Must equal the repository type name of the object found by the change id; this class
        // declares no serialVersionUID.
        return "ActionConfigHierarchy"; //$NON-NLS-1$
    }
    
}
