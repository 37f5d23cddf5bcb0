/*
 * A column-add change reported with object type "doColumn" for dependent-object columns.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.column.AddColumn;

public class AddDependentObjectColumn extends AddColumn {
    public String getObjectType() {
        return "doColumn";
    }

}
