/*
 * Builds a select of the ROWID_XREF values, as 36-character strings, of the XREF rows that point
 * at one base object row through ROWID_OBJECT, with an optional exact hub state filter. The XREF
 * table name is the base object's physical name plus the XREF suffix, worked out when the query is
 * built. The paging key is ROWID_XREF from construction on.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

/**
 * Selects the ROWID_XREF for the XREF records related to the base object
 * record identified by the given ROWID_OBJECT, optionally restricted to
 * a hub state.
 */
public class QueryCriteriaRelatedXrefRowids extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String baseObjectPhysicalName;
    private String rowidObject;
    private HubStateIndicator hubState;

    public QueryCriteriaRelatedXrefRowids(
            String baseObjectPhysicalName,
            String rowidObject,
            HubStateIndicator hubState ) {
        this.baseObjectPhysicalName = baseObjectPhysicalName;
        this.rowidObject = rowidObject;
        this.hubState = hubState;

        // The paging key name is the same as the alias given to the cast column in constructQuery.
        setPrimaryKeyColumnForPaging("ROWID_XREF");
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        String baseObjectXrefTable = baseObjectPhysicalName + TableType.XREF.getTableSuffix();

        selectStatementToModify.addToSelectList(
                new CastColumn(
                    new SimpleColumn( baseObjectXrefTable, "ROWID_XREF"), "CHAR( 36 )", "ROWID_XREF" ) );

        WhereClause whereClause = selectStatementToModify.getWhereClause();

        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn(baseObjectXrefTable, "ROWID_OBJECT"),
                ComparisonOperator.EQUALS,
                rowidObject );

        // A null hubState returns rows in every hub state. Otherwise the AND joins an equality
        // test on HUB_STATE_IND; for example, passing ACTIVE gives ROWID_OBJECT = key AND
        // HUB_STATE_IND = the ACTIVE value.
        if( hubState != null ) {
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison(
                    new SimpleColumn(baseObjectXrefTable, "HUB_STATE_IND"),
                    ComparisonOperator.EQUALS,
                    hubState.getBigIntegerValue());
        }

        selectStatementToModify.addToFromList( baseObjectXrefTable );
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        // Always throws; only the full-statement form exists.
        throw new UnsupportedOperationException(
                "This QueryCriteria cannot be used to build just WHERE clauses." );
    }
}
