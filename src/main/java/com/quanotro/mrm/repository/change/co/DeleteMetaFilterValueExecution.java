/*
 * Supplies the removal step for DeleteAbstractRoleSetExecution. The parent removes this one filter
 * value from its values, instead of a single slot being set to null.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.change.meta.DeleteMetaFilterValue;

public class DeleteMetaFilterValueExecution
    extends DeleteAbstractRoleSetExecution<MetaFilterValue, DeleteMetaFilterValue> {

    @Override
    void removeRoleSetFromParent(MetaFilterValue roleSet) {
        roleSet.getParent().removeFilterValue(roleSet);
    }
}
