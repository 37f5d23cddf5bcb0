/*
 * Describes a change that deletes a dependent object; setting the id or parent id derives the
 * table name and parent table name through QuanotroObjectType.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteDependentObject  extends ChangeToDelete {
    private String tableName;
    private String parentTableName;


    /**
     * Null until setId has been called, since the name is only derived there.
     */
    public String getObjectName() {
        return tableName;
    }

    public String getObjectType() {
        return "DependentObject";
    }



    public String getTableName() {
        return tableName;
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
}
