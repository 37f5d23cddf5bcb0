package com.quanotro.mrm.repository.change.search;

/**
 * This class applies a modification to the existing searchable CO configuration.
 */
public class ModifySearchableCOConfigExecution extends 
        ExecutionToModifySearchableCOObject<ModifySearchableCOConfig> {   
}
