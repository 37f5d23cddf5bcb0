package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add new task type.
 * 
 */
public class AddTaskType
    extends ChangeToAdd {
    
    /**
     * Same serial value as the other task add changes; keep it stable for stored changes.
     */
    private static final long serialVersionUID = 1440510602792505278L;
    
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
