package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.meta.ModifyMetaDeny;

/**
 * Change execution for {@link ModifyMetaDeny} changes.
 */
public class ModifyMetaDenyExecution extends ModifyAbstractFilterSetExecution<ModifyMetaDeny> {
}
