package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.meta.ModifyMetaDefaultValue;

/**
 * Change execution for {@link ModifyMetaDefaultValue} changes.
 */
public class ModifyMetaDefaultValueExecution extends
        ModifyAbstractRoleSetExecution<ModifyMetaDefaultValue> {
}
