package com.quanotro.mrm.repository.change.bo;

/**
 * Change to add a system base object
 *
 */
public class AddSystemBaseObject extends AddBaseObject {

    public AddSystemBaseObject() {
    }

}
