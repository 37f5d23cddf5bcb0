package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies a hierarchy of a task action configuration.
 * 
 */
public class ModifyActionConfigHierarchy
    extends ChangeToModify {

    /**
     * Kept at 1L. Change it only when serialized instances of this change must no longer be read
     * back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"ActionConfigHierarchy"</i>.
     * @return <i>"ActionConfigHierarchy"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a ActionConfigHierarchyProxy.
        return "ActionConfigHierarchy"; //$NON-NLS-1$
    }

}
