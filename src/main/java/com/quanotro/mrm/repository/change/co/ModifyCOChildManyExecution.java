package com.quanotro.mrm.repository.change.co;

/**
 * Modification of many CO hierarchy relationships.
 */
public class ModifyCOChildManyExecution extends ModifyCOChildExecution<ModifyCOChildMany> {
}
