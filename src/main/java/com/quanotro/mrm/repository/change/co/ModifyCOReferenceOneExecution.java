/*
 * Binds the generic reference execution to ModifyCOReferenceOne without changing its behaviour.
 */
package com.quanotro.mrm.repository.change.co;

public class ModifyCOReferenceOneExecution extends ModifyCOReferenceExecution<ModifyCOReferenceOne> {
}
