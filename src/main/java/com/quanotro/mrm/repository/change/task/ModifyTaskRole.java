package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies a role of a task type or task trigger.
 * 
 */
public class ModifyTaskRole
    extends ChangeToModify {

    /**
     * Kept fixed so serialized role changes read back while the class's fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"TaskRole"</i>.
     * @return <i>"TaskRole"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a TaskRoleProxy.
        return "TaskRole"; //$NON-NLS-1$
    }

}
