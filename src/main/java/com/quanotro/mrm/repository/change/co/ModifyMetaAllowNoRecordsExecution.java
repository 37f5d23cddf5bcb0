package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.meta.ModifyMetaAllowNoRecords;

/**
 * Change execution for {@link ModifyMetaAllowNoRecords} changes.
 */
public class ModifyMetaAllowNoRecordsExecution extends
        ModifyAbstractRoleSetExecution<ModifyMetaAllowNoRecords> {
}
