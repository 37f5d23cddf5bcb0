/*
 * Applies a DeleteHmPackage change: the package is found by the name derived from the change's
 * object name and removed from the repository's HM package list. When applyToDatabase is set, its
 * data object is marked deleted and committed through a new DataAccessManager.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteHmPackageExecution
                extends HmPackageExecution
{
    @Override
    public boolean apply( ExecutionContext executionContext,
                          Change change,
                          boolean applyToDatabase )
                                                   throws Exception
    {
        DeleteHmPackage deleteHmPackage = (DeleteHmPackage) change;
        String packageName = QuanotroObjectType.getQuanotroObjectName( deleteHmPackage.getObjectName() );
        // Get the repository
        MrmRepository repository = executionContext.getRepository();
        // Get the connection data
        AbstractConnectionData connectionData = executionContext.getConnectionData();
        // Create a new data access manager
        DataAccessManager dam = new DataAccessManager( connectionData );

        HmPackage hmPackage = repository.findHmPackageByQuanotroObjectName( packageName );
        // The in-memory removal is separate from the database step, so the model drops the package
        // even when applyToDatabase is false; the package's column entries are not touched here.
        repository.getHmPackages().remove( hmPackage );

        if( applyToDatabase )
        {
            // Mark the package data object as deleted and commit it
            hmPackage.getHmPackage().markAsDeleted();
            dam.commit( hmPackage.getHmPackage() );
        }
        return true;
    }

}
