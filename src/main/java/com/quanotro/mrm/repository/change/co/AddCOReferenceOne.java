/*
 * Concrete reference change whose object type is ReferenceOne, typed for COReferenceOne nodes.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COReferenceOne;

/**
 * Adds a reference in the repository.
 */
public class AddCOReferenceOne extends AddCOReference<COReferenceOne> {

    private static final long serialVersionUID = 8372443090803057858L;

    @Override
    public String getObjectType() {
        return "ReferenceOne";
    }
}
