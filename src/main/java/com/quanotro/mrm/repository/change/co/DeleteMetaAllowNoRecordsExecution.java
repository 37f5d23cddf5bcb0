/*
 * Supplies the removal step for DeleteAbstractRoleSetExecution. The allow-no-records role set is
 * detached by setting its parent's allow-no-records slot to null.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MetaAllowNoRecords;
import com.quanotro.mrm.repository.change.meta.DeleteMetaAllowNoRecords;

public class DeleteMetaAllowNoRecordsExecution
    extends DeleteAbstractRoleSetExecution<MetaAllowNoRecords, DeleteMetaAllowNoRecords> {

    @Override
    void removeRoleSetFromParent(MetaAllowNoRecords roleSet) {
        roleSet.getParent().setAllowNoRecords(null);
    }
}
