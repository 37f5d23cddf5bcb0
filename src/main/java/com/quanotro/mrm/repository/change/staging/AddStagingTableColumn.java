/*
 * Column-add change reported under the staging-table column object type.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.column.AddColumn;

public class AddStagingTableColumn extends AddColumn {

    @Override
    public String getObjectType() {
        return "stColumn";
    }
}
