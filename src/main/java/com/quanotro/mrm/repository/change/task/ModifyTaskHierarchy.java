package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modifies a hierarchy of a task role.
 * 
 */
public class ModifyTaskHierarchy
    extends ChangeToModify {

    /**
     * Fixed so serialized hierarchy changes stay readable; raise it only when the serialized form
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns <i>"TaskHierarchy"</i>.
     * @return <i>"TaskHierarchy"</i>.
     */
    @Override
    public String getObjectType() {
        // Must match the type name the introspector maps to a TaskHierarchyProxy.
        return "TaskHierarchy"; //$NON-NLS-1$
    }

}
