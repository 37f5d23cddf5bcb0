package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies a business entity of a task action configuration.
 * 
 */
public class ModifyActionConfigEntity
    extends ChangeToModify {

    /**
     * Kept at 1L. Change it only when serialized instances of this change must no longer be read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"ActionConfigEntity"</i>.
     * @return <i>"ActionConfigEntity"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a ActionConfigEntityProxy.
        return "ActionConfigEntity"; //$NON-NLS-1$
    }

}
