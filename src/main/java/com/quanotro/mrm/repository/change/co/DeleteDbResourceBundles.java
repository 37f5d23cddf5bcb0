package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Change type to handle deleting a group of database bundles.
 */
public class DeleteDbResourceBundles extends ChangeToDelete {
    private static final long serialVersionUID = -546613202574104648L;

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.repository.beans.changes.Change#getObjectType()
     */
    @Override
    public String getObjectType() {
        // This type string names the whole bundle configuration, not a single bundle.
        return "DbBundleConfiguration";
    }
}
