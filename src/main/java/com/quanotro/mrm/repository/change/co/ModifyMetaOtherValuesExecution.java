package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.meta.ModifyMetaOtherValues;

/**
 * Change execution for {@link ModifyMetaOtherValues} changes.
 */
public class ModifyMetaOtherValuesExecution extends ModifyAbstractRoleSetExecution<ModifyMetaOtherValues> {
}
