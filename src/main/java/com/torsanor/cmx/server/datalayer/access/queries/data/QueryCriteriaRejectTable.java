/*
 * Builds a select of the reject rows for one job. The named reject table is appended to the FROM
 * list, ROWID_JOB is compared as a string key to the job id, and no paging key is used. Any select
 * list the builder already holds is kept.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Generates the query to return the reject records of a job.
 */
public class QueryCriteriaRejectTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String rejectTableName;
    private String jobRowId;

    public QueryCriteriaRejectTable(
            String rejectTableName,
            String jobRowId ) {
        this.rejectTableName = rejectTableName;
        this.jobRowId = jobRowId;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.addToFromList( rejectTableName );

        // ROWID_JOB is not qualified with a table name, so it resolves against whichever FROM
        // entries the builder holds.
        selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
                new SimpleColumn( "ROWID_JOB" ),
                ComparisonOperator.EQUALS,
                jobRowId );

        /*
         * No primary key column is used for paging on this query.
         */
        setNoPrimaryKeyColumnForPaging();
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        // Only the SelectStatementBuilder form builds this query.
        throw new UnsupportedOperationException(
                "This query criteria cannot be used to construct just a WHERE clause." );
    }
}
