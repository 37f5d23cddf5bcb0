package com.quanotro.mrm.repository.change.queryGroup;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * This class/modify change describes in particular:
 * 
 * <pre>
 *  ChangeType: ModifyQueryGroup
 * </pre>
 * 
 * This is a ChangeToModify.
 * ModifyQueryGroup extends ChangeToModify.
 * @see ChangeToModify
 */
public class ModifyQueryGroup extends ChangeToModify {

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.BasicChange#getObjectType()
     */
    @Override
    public String getObjectType() {
        // Shares the type name with add and delete, so validateObject treats modify as requiring
        // an existing group.
        return "QueryGroup";
    }

    /**
     * Returns the name of the group
     * 
     * @return The group name
     */
    public String getName() {
        // Group name taken from the object name and used to find the existing group.
        return getObjectName();
    }
}
