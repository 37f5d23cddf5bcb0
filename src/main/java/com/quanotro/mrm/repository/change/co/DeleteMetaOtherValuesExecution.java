package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;
import com.quanotro.mrm.repository.change.meta.DeleteMetaOtherValues;

public class DeleteMetaOtherValuesExecution
    extends DeleteAbstractRoleSetExecution<MetaOtherValues, DeleteMetaOtherValues> {

    @Override
    void removeRoleSetFromParent(MetaOtherValues roleSet) {
        roleSet.getParent().setOtherValues(null);
    }
}
