package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies an event of a task trigger.
 * 
 */
public class ModifyTaskEvent
    extends ChangeToModify {

    /**
     * Kept fixed, so a serialized change still reads back after edits that leave its fields
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"TaskEvent"</i>.
     * @return <i>"TaskEvent"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a TaskEventProxy.
        return "TaskEvent"; //$NON-NLS-1$
    }

}
