package com.quanotro.mrm.repository.change.coview.transform;

/**
 * Execution of @see ModifyView2CO
 *
 */
public class ModifyView2COExecution extends ExecutionToModifyTransformObject<ModifyView2CO> {
}
