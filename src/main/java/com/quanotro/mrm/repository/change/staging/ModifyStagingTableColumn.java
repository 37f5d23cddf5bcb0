/*
 * A column modification whose object type string is "stColumn", used when its properties are
 * applied.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.column.ModifyColumn;

public class ModifyStagingTableColumn extends ModifyColumn
{
    @Override
    public String getObjectType()
    {
        return "stColumn";
    }
}
