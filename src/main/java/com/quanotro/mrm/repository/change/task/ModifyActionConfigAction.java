package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies an action of a task action configuration.
 * 
 */
public class ModifyActionConfigAction
    extends ChangeToModify {

    /**
     * Kept at 1L. Change it only when serialized instances of this change must no longer be read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"ActionConfigAction"</i>.
     * @return <i>"ActionConfigAction"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a ActionConfigActionProxy.
        return "ActionConfigAction"; //$NON-NLS-1$
    }

}
