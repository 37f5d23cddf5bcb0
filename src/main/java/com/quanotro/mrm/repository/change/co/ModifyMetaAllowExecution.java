package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.meta.ModifyMetaAllow;

/**
 * Change execution for {@link ModifyMetaAllow} changes.
 */
public class ModifyMetaAllowExecution extends ModifyAbstractFilterSetExecution<ModifyMetaAllow> {
}
