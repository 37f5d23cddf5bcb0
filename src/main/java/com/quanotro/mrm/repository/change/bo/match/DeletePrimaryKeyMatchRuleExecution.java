/*
 * Applies a primary key match rule deletion. It maps the two system names to MrmSystem objects
 * through the execution context, then looks up the rule on the base object by the pair of system
 * ids. The rule is removed from the object's rule list. The stored key match row is marked deleted
 * and committed only when applyToDatabase is true.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeletePrimaryKeyMatchRuleExecution extends PrimaryKeyMatchRuleExecution {
    public boolean apply( ExecutionContext context,
                          Change change,
                          boolean applyToDatabase )
                    throws Exception {
        DeletePrimaryKeyMatchRule c = ( DeletePrimaryKeyMatchRule ) change;
        String tableName = c.getTableName();
        String system1 = c.getSystem1();
        String system2 = c.getSystem2();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager( connd );
        MrmBaseObject bo = ( MrmBaseObject ) repos.findTableByName( tableName );
        MrmSystem sys1 = context.findSystem( system1 );
        MrmSystem sys2 = context.findSystem( system2 );
        // System ids are passed in the change's order, system1 then system2.
        MrmPrimaryKeyMatchRule pkmr = bo.findPrimaryKeyMatchRuleBySystemIds( sys1.getId(), sys2.getId() );
        bo.getPrimaryKeyMatchRules().remove( pkmr );
        if ( applyToDatabase ) {
            // Unlike the other delete executions here, the data object is fetched only inside the
            // database branch.
            ReposKeyMatchDataObject keyMatchObject = pkmr.getPrimaryKeyMatchRule();
            keyMatchObject.markAsDeleted();
            dam.commit( keyMatchObject );
        }
        return true;
    }
}
