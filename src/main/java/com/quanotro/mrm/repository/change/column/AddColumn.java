/*
 * Describes adding one column to a table. The table and column names are parsed from the change id
 * and exposed through ColumnChange, and the column name is merged into the change's properties for
 * execution.
 */
package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Add a new column to a table.
 */
public class AddColumn extends ChangeToAdd implements ColumnChange {
    private String columnName;

    private String tableName;

    @Override
    public String getObjectType() {
        return "Column";
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[]{columnName, tableName};
    }

    @Override
    public String getObjectName() {
        return columnName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        // The first id segment is the table name and the second is the column name. For example,
        // segments CUST and NAME set both fields, while a single segment leaves columnName unset.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            tableName = segments[0];
        }
        if (segments.length > 1) {
            columnName = segments[1];
        }
    }

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // Adds columnName to the inherited properties; AddColumnExecution passes this array to
        // ColumnUtil.createColumn.
        props = PropertyUtil.setValue(props, "columnName", columnName);
        return props;
    }

}
