package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.column.AddColumn;

/**
 * Change to add a base object column
 *
 */
public class AddBaseObjectColumn extends AddColumn {

    public AddBaseObjectColumn() {
    }

    @Override
    public String getObjectType() {
        // Object type key shared with DeleteBaseObjectColumn.
        return "boColumn";
    }

}
