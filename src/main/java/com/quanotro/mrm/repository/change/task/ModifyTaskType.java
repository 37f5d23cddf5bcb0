package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies a task type of the task configuration.
 * 
 */
public class ModifyTaskType
    extends ChangeToModify {

    /**
     * Kept fixed so serialized task type changes still read back while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"TaskType"</i>.
     * @return <i>"TaskType"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a TaskTypeProxy.
        return "TaskType"; //$NON-NLS-1$
    }

}
