package com.quanotro.mrm.repository.change.co;

/**
 * Modification of one CO hierarchy relationship.
 */
public class ModifyCOChildOneExecution extends ModifyCOChildExecution<ModifyCOChildOne> {
}
