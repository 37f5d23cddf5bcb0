/*
 * Describes a change that modifies a staging table. The table and parent table names are derived
 * from the ids set on the change, and the description, object name and getters all return those
 * derived names.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyStagingTable extends ChangeToModify
{
    private String tableName;
    private String parentTableName;

    @Override
    public String[] getDescriptionParameters()
    {
        return new String[] { tableName };
    }

    @Override
    public String getObjectName()
    {
        return tableName;
    }

    @Override
    public String getObjectType()
    {
        return "StagingTable";
    }

    public String getTableName()
    {
        return tableName;
    }

    public String getParentTableName()
    {
        return parentTableName;
    }

    @Override
    public void setId(String id)
    {
        super.setId(id);
        // The name is derived again on every id set, so getTableName and getObjectName always
        // follow the current id.
        tableName = QuanotroObjectType.getQuanotroObjectName(id);
    }
    
    @Override
    public void setParentId(String parentId)
    {
        super.setParentId(parentId);
        parentTableName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }
}
