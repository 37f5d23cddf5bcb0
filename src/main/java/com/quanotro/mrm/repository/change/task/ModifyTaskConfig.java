package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies the task configuration.
 * 
 */
public class ModifyTaskConfig
    extends ChangeToModify {

    /**
     * Kept at 1L. Change it only when serialized instances of this change must stop being read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"TaskConfiguration"</i>.
     * @return <i>"TaskConfiguration"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a TaskConfigProxy.
        return "TaskConfiguration"; //$NON-NLS-1$
    }

}
