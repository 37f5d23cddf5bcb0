/*
 * Builds a select of the XREF rows of one base object whose hub state is anything but ACTIVE. The
 * constructor derives the XREF table name once. constructQuery empties the caller's select and
 * FROM lists and makes that table the only source. It then adds a numeric not-equals test on
 * HUB_STATE_IND and marks the query as having no paging key.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

/**
 * Generates the query to return all XREF records for a base object table
 * that do not have hub state active
 */
public class QueryCriteriaRecordsWithNonActiveHubState extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String xrefTableName;

    public QueryCriteriaRecordsWithNonActiveHubState( String tablePhysicalName ) {
        this.xrefTableName = tablePhysicalName + TableType.XREF.getTableSuffix();
    }

    @Override
    public void constructQuery( SelectStatementBuilder selectStatementToModify ) {
        // Both lists are cleared first, so columns or tables already on the builder do not pull
        // other tables into this query; the select list is then left empty.
        selectStatementToModify.clearSelectList();
        selectStatementToModify.clearFromList();

        selectStatementToModify.addToFromList( xrefTableName );

        WhereClause whereClause = selectStatementToModify.getWhereClause();
        whereClause.addNumericComparison(
                    new SimpleColumn( xrefTableName, "HUB_STATE_IND"),
                    ComparisonOperator.NOT_EQUALS,
                    HubStateIndicator.ACTIVE.getBigIntegerValue());

        /*
         * No primary key column is used for paging
         */
        setNoPrimaryKeyColumnForPaging();
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        // Callers must pass a full SelectStatementBuilder instead.
        throw new UnsupportedOperationException(
                "This query cannot build just a WHERE clause" );
    }

}
