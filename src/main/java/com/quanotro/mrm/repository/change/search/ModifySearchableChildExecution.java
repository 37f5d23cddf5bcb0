package com.quanotro.mrm.repository.change.search;

/**
 * This class applies a modification to the properties of an existing searchable
 * child.
 */
public class ModifySearchableChildExecution extends 
        ExecutionToModifySearchableCOObject<ModifySearchableChild> {   
}
