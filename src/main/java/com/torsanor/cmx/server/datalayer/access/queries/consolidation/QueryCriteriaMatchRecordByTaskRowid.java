/*
 * Fetches the match-table rows tied to one task. It adds the base table name plus the MATCHED
 * suffix to FROM as MATCHED_TABLE and filters ROWID_TASK to the given task id after trimming it.
 * The SQL text built so far is logged at debug level. The WHERE-only form throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import org.apache.log4j.Logger;

public class QueryCriteriaMatchRecordByTaskRowid extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
	
	/**
	 * Class-level log4j logger that receives the generated SQL text.
	 */
	private static final Logger log = Logger.getLogger(QueryCriteriaMatchRecordByTaskRowid.class);
	
    private ReposTableDataObject baseObject;
    private String taskRowId;

    /**
     * CONSTRUCTOR
     */
    public QueryCriteriaMatchRecordByTaskRowid(
            ReposTableDataObject baseObject,
            String taskRowId)
    {
        this.baseObject = baseObject;

        // A null task id is rejected, while baseObject is stored without a check.
        if(taskRowId == null) {
            throw new IllegalArgumentException("Task assignment record id cannot be null");
        }

        // Surrounding whitespace is trimmed, so " T1 " is compared as "T1".
        this.taskRowId = taskRowId.trim();

    }

    @Override
    public void constructQuery(SelectStatementBuilder statement) {
        String matchedTableName = baseObject.getTableName() + TableType.MATCHED.getTableSuffix();
        Table matchedTable = new Table(matchedTableName, "MATCHED_TABLE");

        // Add table to FROM
        statement.addToFromList(matchedTable);


        // Filter on same table as fetching data from
        WhereClause whereClause = statement.getWhereClause();
        // The comparison is added without a leading operator, so it is the first condition in the
        // clause.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("ROWID_TASK"),
                ComparisonOperator.EQUALS,
                taskRowId);
        
        // The logged SQL includes whatever the caller had already added to the statement before
        // this method ran.
        log.debug("Statement From QueryCriteriaMatchRecordByTaskRowid: "+statement.getSqlStatement());

    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        // Only the SelectStatementBuilder form is supported, since it also places the match table
        // in FROM.
        throw new UnsupportedOperationException(
                "Constructing just the WHERE clause is not supported.");
    }
}
