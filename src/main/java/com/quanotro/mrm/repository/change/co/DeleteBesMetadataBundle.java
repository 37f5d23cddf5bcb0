/*
 * A delete change whose object type is always "BesMetadataBundle".
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteBesMetadataBundle extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "BesMetadataBundle";
    }

}
