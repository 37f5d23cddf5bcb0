/*
 * Supplies the removal step for DeleteAbstractRoleSetExecution. The deny-no-records role set is
 * detached by setting its parent's deny-no-records slot to null.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MetaDenyNoRecords;
import com.quanotro.mrm.repository.change.meta.DeleteMetaDenyNoRecords;

public class DeleteMetaDenyNoRecordsExecution
    extends DeleteAbstractRoleSetExecution<MetaDenyNoRecords, DeleteMetaDenyNoRecords> {

    @Override
    void removeRoleSetFromParent(MetaDenyNoRecords roleSet) {
        roleSet.getParent().setDenyNoRecords(null);
    }
}
