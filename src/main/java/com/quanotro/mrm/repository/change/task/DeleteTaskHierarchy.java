package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Deletes task hierarchy from task hierarchies.
 * 
 */
public class DeleteTaskHierarchy
    extends ChangeToDelete {
    
    /**
     * Returns <i>"TaskHierarchy"</i>.
     * @return <i>"TaskHierarchy"</i>.
     */
    @Override
    public String getObjectType() {
        // Must equal the repository type name of the object found by the change id; no
        // serialVersionUID here.
        return "TaskHierarchy"; //$NON-NLS-1$
    }

}
