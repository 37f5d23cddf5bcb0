package com.quanotro.mrm.repository.change.coview;

/**
 * Modify view config execution.
 */
public class ModifyViewConfigExecution extends ExecutionToModifyViewObject<ModifyViewConfig> {
}
