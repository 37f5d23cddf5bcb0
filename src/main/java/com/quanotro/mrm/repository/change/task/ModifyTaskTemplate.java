package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies a task template of the task configuration.
 * 
 */
public class ModifyTaskTemplate
    extends ChangeToModify {

    /**
     * Kept fixed so serialized template changes still read back while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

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
