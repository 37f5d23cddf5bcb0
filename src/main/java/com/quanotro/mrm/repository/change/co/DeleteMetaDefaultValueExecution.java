/*
 * Supplies the removal step for DeleteAbstractRoleSetExecution for default values. The role set's
 * parent is asked to remove this one value, instead of a slot being set to null.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.DefaultValueHolder;
import com.quanotro.mrm.repository.beans.schema.MetaDefaultValue;
import com.quanotro.mrm.repository.change.meta.DeleteMetaDefaultValue;

public class DeleteMetaDefaultValueExecution
    extends DeleteAbstractRoleSetExecution<MetaDefaultValue, DeleteMetaDefaultValue> {

    @Override
    void removeRoleSetFromParent(MetaDefaultValue roleSet) {
        // The cast throws ClassCastException if the parent is not a DefaultValueHolder.
        DefaultValueHolder parent = (DefaultValueHolder) roleSet.getParent();
        parent.removeDefaultValue(roleSet);
    }
}
