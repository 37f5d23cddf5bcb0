/*
 * Selects distinct job group control rows whose ROWID_JOB_GROUP belongs to a job group with one of
 * the given TYPE_IND values. The builder overload builds a sub-query over C_REPOS_JOB_GROUP and
 * stores it in a field. It then calls the where-clause overload, which reads that field. The
 * where-clause overload therefore needs the builder overload to have run first on the same
 * instance.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns the JobGroupControl table rows of a certain Job Group Type.
 */
public class QueryCriteriaJobGroupControlByJobGroupType extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private int[] jobGroupTypes;
    /**
     * Carries the sub-query from one overload to the other and is replaced on each builder call.
     * Being transient, it is left out of any serialized form.
     */
    private transient SelectStatementBuilder subQuery;

    public QueryCriteriaJobGroupControlByJobGroupType(int[] jobGroupTypes)
    {
        this.jobGroupTypes = jobGroupTypes;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        selectStatementToModify.selectDistinct();
        subQuery = selectStatementToModify.createNewInstance();
        subQuery.addToFromList(new Table("C_REPOS_JOB_GROUP","JG"));
        subQuery.addToSelectList(new SimpleColumn("JG", "ROWID_JOB_GROUP"));
        
        WhereClause subWhereClause = subQuery.getWhereClause();
        // One IN test covers every requested type value.
        subWhereClause.addInComparison("TYPE_IND", jobGroupTypes);
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // Uses whatever subQuery currently holds, which is the one built by the latest builder
        // call.
        whereClause.addStringPrimaryKeySubQueryInComparison(new SimpleColumn("C_REPOS_JOB_GROUP_CONTROL", "ROWID_JOB_GROUP"), subQuery);
    }
}
