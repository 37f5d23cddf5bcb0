package com.quanotro.mrm.repository.change.coview.transform;

/**
 * Execution of @see ModifyCVGroup
 *
 */
public class ModifyCVGroupExecution extends ExecutionToModifyTransformObject<ModifyCVGroup> {
}
