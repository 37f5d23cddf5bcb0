/*
 * Column-delete change reported under the staging-table column object type.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.column.DeleteColumn;

public class DeleteStagingTableColumn extends DeleteColumn {

    @Override
    public String getObjectType() {
        return "stColumn";
    }
}
