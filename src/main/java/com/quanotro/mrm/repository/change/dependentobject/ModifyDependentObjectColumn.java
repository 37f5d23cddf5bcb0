/*
 * A column-modify change reported with object type "doColumn" for dependent-object columns.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.change.column.ModifyColumn;

public class ModifyDependentObjectColumn extends ModifyColumn {
    public String getObjectType() {
        return "doColumn";
    }

}
