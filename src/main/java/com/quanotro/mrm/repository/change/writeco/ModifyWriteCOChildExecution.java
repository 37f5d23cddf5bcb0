/*
 * Modifies a child using the inherited uid lookup and property update.
 */
package com.quanotro.mrm.repository.change.writeco;

public class ModifyWriteCOChildExecution extends ExecutionToModifyWriteCOObject<ModifyWriteCOChild> {
}
