/*
 * Change that deletes an object of type "DataFilterValue"; all other behaviour comes from
 * ChangeToDelete.
 */
package com.quanotro.mrm.repository.change.meta;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteMetaFilterValue extends ChangeToDelete {
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "DataFilterValue";
    }
}
