/*
 * Applies a DeleteHmEntityType change: the entity type is looked up by name, every HM node it
 * holds is dropped from the repository's node list, and the type itself is removed. When
 * applyToDatabase is set, a ReposBoClass built from the type's data object deletes it through the
 * connection.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.List;

public class DeleteHmEntityTypeExecution
                extends HmEntityTypeExecution
{
    @Override
    public boolean apply( ExecutionContext executionContext,
                          Change change,
                          boolean applyToDatabase )
                                                   throws Exception
    {
        DeleteHmEntityType deleteHmEntityType = (DeleteHmEntityType) change;

        String entityTypeName = QuanotroObjectType.getQuanotroObjectName( deleteHmEntityType.getObjectName() );

        // Get the repository
        MrmRepository repository = executionContext.getRepository();
        // Get the connection data
        AbstractConnectionData connectionData = executionContext.getConnectionData();

        HmEntityType entityType = repository.findHmEntityTypeByName( entityTypeName );

        // Nodes are removed first so that the repository keeps no nodes belonging to an entity
        // type it no longer lists.
        List nodes = entityType.getHmNodes();

        repository.getHmNodes().removeAll( nodes );

        repository.getHmEntityTypes().remove( entityType );

        // Delete the entity type from the database
        if( applyToDatabase )
        {
            ReposBoClass reposBoClass = new ReposBoClass( connectionData, entityType.getEntityType() );
            reposBoClass.delete( connectionData );
        }

        return true;
    }
}
