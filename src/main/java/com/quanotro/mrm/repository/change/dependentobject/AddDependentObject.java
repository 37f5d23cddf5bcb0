/*
 * Describes a change that adds a dependent object under a parent table, carrying its initial
 * columns. Setting the id or parent id also derives the table name and parent table name through
 * QuanotroObjectType, and getProperties adds the table name to the inherited property set.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddDependentObject extends ChangeToAdd {
    private String tableName;
    private String parentTableName;
    /**
     * Starts as an empty array, so a change with no columns set yields no column checks.
     */
    private AddDependentObjectColumn[] columns = new AddDependentObjectColumn[0];

    /**
     * The call goes through the overriding setParentId, so parentTableName is derived from
     * PARENTID_REQUIRED until a real parent id replaces it.
     */
    public AddDependentObject() {
        this.setParentId(PARENTID_REQUIRED);
    }

    public String getObjectName() {
        return tableName;
    }


    public String getObjectType() {
        return "DependentObject";
    }



    public String getTableName() {
        return tableName;
    }

    public AddDependentObjectColumn[] getColumns() {
        return columns;
    }

    public void setColumns(AddDependentObjectColumn[] columns) {
        this.columns = columns;
    }

    public String getParentTableName() {
        return parentTableName;
    }

    public void setId(String id) {
        super.setId(id);
        tableName = QuanotroObjectType.getQuanotroObjectName(id);
    }

    public void setParentId(String parentId) {
        super.setParentId(parentId);
        parentTableName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    public Property[] getProperties() {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props, "tableName", getTableName());
        return props;
    }
}
