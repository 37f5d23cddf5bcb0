package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add new task template. 
 * 
 */
public class AddTaskTemplate
    extends ChangeToAdd {
    
    /**
     * This value is shared with the other task add changes; changing it breaks deserialization of
     * stored changes of this class.
     */
    private static final long serialVersionUID = 1440510602792505278L;
    
    /**
     * Returns <i>"TaskTemplate"</i>.
     * @return <i>"TaskTemplate"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a TaskTemplateProxy.
        return "TaskTemplate"; //$NON-NLS-1$
    }

}
