/*
 * Change request that deletes a staging table. Setting the id or parent id recomputes the table or
 * parent table name, and the table name is the only description parameter.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteStagingTable extends ChangeToDelete {

    private String tableName;
    private String parentTableName;

    @Override
    public String[] getDescriptionParameters() {
        // The single parameter is the id-derived table name.
        return new String[] {tableName};
    }

    @Override
    public String getObjectName() {
        return tableName;
    }

    @Override
    public String getObjectType() {
        return "StagingTable";
    }

    public String getTableName() {
        return tableName;
    }

    public String getParentTableName() {
        return parentTableName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        this.tableName = QuanotroObjectType.getQuanotroObjectName(id);
    }

    @Override
    public void setParentId(String parentId) {
        super.setParentId(parentId);
        this.parentTableName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

}
