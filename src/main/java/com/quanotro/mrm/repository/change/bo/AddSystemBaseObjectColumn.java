package com.quanotro.mrm.repository.change.bo;

/**
 * Change to add a system base object column
 *
 */
public class AddSystemBaseObjectColumn extends AddBaseObjectColumn {

    public AddSystemBaseObjectColumn() {
    }

}
