package com.quanotro.mrm.repository.beans.schema;

import java.util.Collections;

/**
 * Virtual transformation of a custom type, with no parameters or groups.
 */
public class CustomTransformation extends VirtualTransformation {

    /**
     * The type string serves as both arguments, and the parameter and group lists are empty and
     * immutable.
     */
    public CustomTransformation(String type) {
        super(type, type, Collections.emptyList(), Collections.emptyList());
    }

}
