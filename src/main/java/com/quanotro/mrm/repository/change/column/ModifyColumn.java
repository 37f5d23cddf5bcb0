/*
 * Describes a change that modifies one column, naming it by table and column rather than by its
 * own fields. setId splits the id into name segments, taking the first as the table name and the
 * second as the column name. The object name and description parameters read these fields, so they
 * stay null until setId has run with enough segments.
 */
package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyColumn extends ChangeToModify implements ColumnChange
{
    private String columnName;
    private String tableName;

    public String getObjectType()
    {
        return "Column";
    }

    public String[] getDescriptionParameters()
    {
        // columnName, tableName
        return new String[] {
            this.columnName, this.tableName
        };
    }

    public String getObjectName()
    {
        return this.columnName;
    }

    public String getTableName()
    {
        return this.tableName;
    }

    public String getColumnName()
    {
        return this.columnName;
    }

    public void setId(String id)
    {
        super.setId(id);
        
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            this.tableName = segments[0];
        }
        if (segments.length > 1) {
            this.columnName = segments[1];
        }
    }
}
