package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.meta.ModifyMetaDenyNoRecords;

/**
 * Change execution for {@link ModifyMetaDenyNoRecords} changes.
 */
public class ModifyMetaDenyNoRecordsExecution extends ModifyAbstractRoleSetExecution<ModifyMetaDenyNoRecords> {
}
