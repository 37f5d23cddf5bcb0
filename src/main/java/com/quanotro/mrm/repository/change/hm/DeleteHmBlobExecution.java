/*
 * Applies a DeleteHmBlob change: the blob is found by the name derived from the change id, removed
 * from the repository's blob list, and, when applyToDatabase is set, its data object is marked
 * deleted and committed through a new DataAccessManager.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteHmBlobExecution
                extends HmBlobExecution
{
    @Override
    public boolean apply( ExecutionContext executionContext,
                          Change change,
                          boolean applyToDatabase )
                                                   throws Exception
    {
        DeleteHmBlob deleteHmBlob = (DeleteHmBlob) change;
        String hmBlobName = deleteHmBlob.getName();
        // Get the repository
        MrmRepository repository = executionContext.getRepository();
        // Get the connection data
        AbstractConnectionData connectionData = executionContext.getConnectionData();

        // Create a new data access manager
        DataAccessManager dam = new DataAccessManager( connectionData );

        // The in-memory removal happens whether or not applyToDatabase is set, so the repository
        // model reflects the delete even when the database is left untouched.
        HmBlob hmBlob = repository.findHmBlobByName( hmBlobName );
        repository.getHmBlobs().remove( hmBlob );

        if( applyToDatabase )
        {
            // Mark the blob data object as deleted and commit it
            hmBlob.getBlob().markAsDeleted();
            dam.commit( hmBlob.getBlob() );

        }
        return true;
    }

}
