package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies an action configuration of a task type.
 * 
 */
public class ModifyTaskActionConfig
    extends ChangeToModify {

    /**
     * Kept at 1L. Change it only when serialized instances of this change must no longer be read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"TaskActionConfig"</i>.
     * @return <i>"TaskActionConfig"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a TaskActionConfigProxy.
        return "TaskActionConfig"; //$NON-NLS-1$
    }

}
