package com.quanotro.mrm.repository.change.bo;

/**
 * Execution to add a system base object column
 *
 */
public class AddSystemBaseObjectColumnExecution extends AddBaseObjectColumnExecution {

    public AddSystemBaseObjectColumnExecution() {
    }

}
