package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.meta.ModifyMetaFilterValue;

/**
 * Change execution for {@link ModifyMetaFilterValue} changes.
 */
public class ModifyMetaFilterValueExecution extends ModifyAbstractRoleSetExecution<ModifyMetaFilterValue> {
}
