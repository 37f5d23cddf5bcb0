package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;

/**
 * Load and filter MATCHES based on {@code StepContext}, keeping only those with an interaction id.
 */
public class DataLoaderMatchLock extends DataLoaderMatch {

    public DataLoaderMatchLock(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    protected boolean addSpecificConditions(MrmBaseObject bo, SelectStatementBuilder innerQuery)
        throws ReposException {
        // apply the match conditions, then require a non-null interaction id
        super.addSpecificConditions(bo, innerQuery);
        // The parent's AUTOMERGE_IND condition is added first, then the interaction-id check is
        // joined to it with AND.
        WhereClause where = innerQuery.getWhereClause();
        if (!where.getWhereClause().isEmpty()) {
            where.addLogicalOperator(LogicalOperator.AND);
        }
        where.addOpenBracket();
        where.addIsNotNull("INTERACTION_ID");
        where.addCloseBracket();
        // Always returns true, because conditions were added in every case.
        return true;
    }
}
