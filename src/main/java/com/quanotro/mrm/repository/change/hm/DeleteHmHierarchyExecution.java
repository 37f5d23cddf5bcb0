/*
 * Applies a DeleteHmHierarchy change: the hierarchy is found under the name derived from the
 * change's object name and removed from the repository's hierarchy list. When the context says to
 * apply to the database, it is also deleted through a ReposHierarchy built from its data object.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteHmHierarchyExecution
                extends ChangeExecution
{
    /**
     * This override takes no applyToDatabase argument; the database step is decided by
     * executionContext.isApplyToDatabase() instead.
     */
    @Override
    public boolean apply( ExecutionContext executionContext,
                          Change change )
                                         throws Exception
    {
        DeleteHmHierarchy deleteHmHierarchy = (DeleteHmHierarchy) change;

        // Get the repository
        MrmRepository repository = executionContext.getRepository();
        // Get the connection data
        AbstractConnectionData connectionData = executionContext.getConnectionData();

        // Get the corresponding HmHierarchy
        HmHierarchy hmHierarchy = repository.findHmHierarchyByName( QuanotroObjectType.getQuanotroObjectName( deleteHmHierarchy
                .getObjectName() ) );

        repository.getHmHierarchies().remove( hmHierarchy );

        if( executionContext.isApplyToDatabase() )
        {
            ReposHierarchy hm = new ReposHierarchy( hmHierarchy.getHierarchy() );
            hm.delete( connectionData );
        }
        return true;
    }
}
