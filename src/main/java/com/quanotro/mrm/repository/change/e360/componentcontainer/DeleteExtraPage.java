/*
 * Describes a delete change for an extra page, reporting the object type string "ExtraPages".
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteExtraPage extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "ExtraPages";
    }

}
