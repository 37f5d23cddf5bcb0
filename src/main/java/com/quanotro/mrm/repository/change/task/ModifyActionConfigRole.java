package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies a role of a task action configuration.
 * 
 */
public class ModifyActionConfigRole
    extends ChangeToModify {

    /**
     * Kept at 1L. Change it only when serialized instances of this change must no longer be read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"ActionConfigRole"</i>.
     * @return <i>"ActionConfigRole"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a ActionConfigRoleProxy.
        return "ActionConfigRole"; //$NON-NLS-1$
    }

}
