/*
 * Deletes a one-to-one Co reference, reporting type "ReferenceOne" and inheriting id parsing from
 * DeleteCOReference.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COReferenceOne;

/**
 * Delete a COReference for "one-to-one" case.
 */
public class DeleteCOReferenceOne extends DeleteCOReference<COReferenceOne> {

    private static final long serialVersionUID = 7407997583520646128L;

    @Override
    public String getObjectType() {
        return "ReferenceOne";
    }
}
