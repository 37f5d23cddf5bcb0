/*
 * Applies a match rule set deletion. It finds the base object by table name and the rule set by
 * name, removes the rule set from the object's list, then fixes batch groups across the
 * repository. Only when applyToDatabase is true is the stored rule set row marked deleted and
 * committed.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.jobgroup.BatchGroupExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteMatchRuleSetExecution extends MatchRuleSetExecution {
    public boolean apply( ExecutionContext context,
                          Change change,
                          boolean applyToDatabase )
                    throws Exception {
        DeleteMatchRuleSet c = ( DeleteMatchRuleSet ) change;
        String name = c.getName();
        String tableName = c.getTableName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager( connd );
        MrmBaseObject bo = ( MrmBaseObject ) repos.findTableByName( tableName );
        MrmMatchRuleSet ruleSet = bo.findMatchRuleSetByName( name );
        bo.getMatchRuleSets().remove( ruleSet );
        ReposMatchRuleSetDataObject mrsObject = ruleSet.getMatchRuleSet();
        // Batch groups are fixed after the removal, so they are adjusted against a model that no
        // longer holds this rule set.
        BatchGroupExecution.fixAllBatchGroups( context );
        if ( applyToDatabase ) {
            mrsObject.markAsDeleted();
            dam.commit( mrsObject );
        }
        return true;
    }
}
