/*
 * Change request that adds a staging table under a parent table. Setting the id or parent id also
 * recomputes the table or parent table name through QuanotroObjectType, so the names always follow
 * the ids. The change carries the columns to create with the table.
 */
package com.quanotro.mrm.repository.change.staging;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddStagingTable extends ChangeToAdd {

    private String tableName;
    private String parentTableName;
    /**
     * Defaults to an empty array, but setColumns accepts null, which
     * AddStagingTableExecution.validateObject tolerates.
     */
    private AddStagingTableColumn[] columns = new AddStagingTableColumn[0];

    public AddStagingTable() {
        // This goes through the overridden setParentId, so parentTableName is derived from
        // PARENTID_REQUIRED until a real parent id is set.
        setParentId(PARENTID_REQUIRED);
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

    public AddStagingTableColumn[] getColumns() {
        return columns;
    }

    public void setColumns(AddStagingTableColumn[] columns) {
        this.columns = columns;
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

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // Adds the id-derived table name to the properties inherited from the superclass.
        props = PropertyUtil.setValue(props, "tableName", getTableName());
        return props;
    }

}
