package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies a business entity of a task role.
 * 
 */
public class ModifyTaskEntity
    extends ChangeToModify {

    /**
     * Kept at 1L. Change it only when serialized instances of this change must stop being read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"TaskEntity"</i>.
     * @return <i>"TaskEntity"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a TaskEntityProxy.
        return "TaskEntity"; //$NON-NLS-1$
    }

}
