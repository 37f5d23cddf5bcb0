package com.quanotro.mrm.repository.change.coview;

/**
 * Modify view field execution.
 */
public class ModifyViewFieldExecution extends ExecutionToModifyViewObject<ModifyViewField> {
}
