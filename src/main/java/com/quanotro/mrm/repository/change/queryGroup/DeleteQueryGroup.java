package com.quanotro.mrm.repository.change.queryGroup;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This class/delete change describes in particular:
 * 
 * <pre>
 *  ChangeType: DeleteQueryGroup
 * </pre>
 * 
 * This is a ChangeToDelete.
 * DeleteQueryGroup extends ChangeToDelete.
 * @see ChangeToDelete
 */
public class DeleteQueryGroup extends ChangeToDelete {

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.BasicChange#getObjectType()
     */
    @Override
    public String getObjectType() {
        // Must be the same object type as the add and modify changes, so validation looks up the
        // same groups.
        return "QueryGroup";
    }

    /**
     * Returns the group name
     * 
     * @return The group name
     */
    public String getName() {
        // Group name taken from the change's object name; the repository lookup uses it.
        return getObjectName();
    }

}
