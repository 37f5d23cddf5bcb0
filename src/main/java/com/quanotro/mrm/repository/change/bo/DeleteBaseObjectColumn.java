package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.column.DeleteColumn;

/**
 * Change to delete a base object column
 *
 */
public class DeleteBaseObjectColumn extends DeleteColumn {

    public DeleteBaseObjectColumn() {
    }

    @Override
    public String getObjectType() {
        return "boColumn";
    }

}
