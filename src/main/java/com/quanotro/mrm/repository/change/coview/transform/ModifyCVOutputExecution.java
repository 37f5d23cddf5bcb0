package com.quanotro.mrm.repository.change.coview.transform;

/**
 * Execution of @see ModifyCVOutput
 *
 */
public class ModifyCVOutputExecution extends ExecutionToModifyTransformObject<ModifyCVOutput> {
}
