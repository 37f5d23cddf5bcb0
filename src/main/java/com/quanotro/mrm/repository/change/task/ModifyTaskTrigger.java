package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies a task trigger of the task configuration.
 * 
 */
public class ModifyTaskTrigger
    extends ChangeToModify {

    /**
     * Kept fixed so serialized trigger changes still read back while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"TaskTrigger"</i>.
     * @return <i>"TaskTrigger"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a TaskTriggerProxy.
        return "TaskTrigger"; //$NON-NLS-1$
    }

}
