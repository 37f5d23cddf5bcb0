package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add new task trigger.
 * 
 */
public class AddTaskTrigger
    extends ChangeToAdd {
    
    /**
     * Same serial value as the other task add changes; keep it stable for stored changes.
     */
    private static final long serialVersionUID = 1440510602792505278L;
    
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
