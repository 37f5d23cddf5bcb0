/*
 * Applies a DeleteHmRelationshipType change. It resolves the Quanotro object name from the
 * change's object name, finds the matching relationship type and removes it from the in-memory
 * repository. Only when applyToDatabase is true does it delete the underlying relationship type
 * through a ReposRelationshipType bound to the context's connection data. Here the database flag
 * arrives as a parameter rather than from the context.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteHmRelationshipTypeExecution extends HmRelationshipTypeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change,
            boolean applyToDatabase) throws Exception {
        // parse data
        DeleteHmRelationshipType delete = (DeleteHmRelationshipType) change;
        // The lookup below uses the Quanotro object name extracted from the change's id, not the
        // raw id.
        String name = QuanotroObjectType.getQuanotroObjectName(delete.getObjectName());
                
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        
        // find the HM Relationship type
        HmRelationshipType relType = repos.findHmRelationshipTypeByName(name);
        
        // remove from in-memory repository
        repos.getHmRelationshipTypes().remove(relType);
        
        // delete from the database if requested
        if(applyToDatabase) {
            ReposRelationshipType reposRelationshipType = new ReposRelationshipType(relType.getRelationshipType());
            reposRelationshipType.delete(connd);
        }
        
        return true;
    }

}
