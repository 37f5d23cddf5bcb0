package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.bo.fk.AddForeignKey;

/**
 * Change to add a system foreign key
 *
 */
public class AddSystemForeignKey extends AddForeignKey {

    public AddSystemForeignKey() {
    }

}
