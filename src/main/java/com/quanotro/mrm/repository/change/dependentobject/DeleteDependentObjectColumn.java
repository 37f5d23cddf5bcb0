/*
 * A column-delete change reported with object type "doColumn" for dependent-object columns.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.column.DeleteColumn;

public class DeleteDependentObjectColumn extends DeleteColumn {

    public String getObjectType() {
        return "doColumn";
    }
}
