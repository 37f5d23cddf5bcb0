package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Modify Change of a group of Metadata Bundle properties for BES
 */
public class ModifyBesMetadataBundle extends ChangeToModify {
    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.repository.beans.changes.Change#getObjectType()
     */
    @Override
    public String getObjectType() {
        // Marks a change to the repository's single BES metadata bundle.
        return "BesMetadataBundle";
    }
}
