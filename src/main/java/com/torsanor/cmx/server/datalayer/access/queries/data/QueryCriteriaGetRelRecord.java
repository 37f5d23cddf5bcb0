package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This criteria returns the relationship record if it exists
 * 
 */

public class QueryCriteriaGetRelRecord
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{

    private String tableNameForQuery;
    private String xrefTableNameForQuery;
    // relationship
    private String rowIdEntity1;
    private String rowIdEntity2;
    //in xref
    private String systemRowId = null;
    // column names from table
    private String colEnt1;
    private String colEnt2;
    private String relTypeFKcolumnName;
    private String relTypeFKcolumnValue;

    /**
     * Constructor
     * 
     * @param tableForQuery the table to query
     * @param systemRowid
     * @param colEnt1
     * @param colEnt2
     * @param relTypeFKcolumnName
     * @param rowIdEntity1 the reference to first table in the query
     * @param rowIdEntity2 the reference to second table
     * @param relTypeFKcolumnValue
     */
    public QueryCriteriaGetRelRecord(String tableForQuery, String systemRowid, String colEnt1, String colEnt2, String relTypeFKcolumnName,
                                     String rowIdEntity1, String rowIdEntity2, String relTypeFKcolumnValue)
    {
        this.tableNameForQuery = tableForQuery;
        // The xref table name is the base table name plus the XREF suffix. Both constructQuery
        // methods refer to it, but it is only queried when systemRowId is set.
        this.xrefTableNameForQuery = this.tableNameForQuery + TableType.XREF.getTableSuffix();
        this.systemRowId = systemRowid;
        this.relTypeFKcolumnValue = relTypeFKcolumnValue;
        this.colEnt1 = colEnt1;
        this.colEnt2 = colEnt2;
        this.rowIdEntity1 = rowIdEntity1;
        this.rowIdEntity2 = rowIdEntity2;
        this.relTypeFKcolumnName = relTypeFKcolumnName;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Add the tables
        selectStatementToModify.addToFromList(this.tableNameForQuery);
        // ROWID_OBJECT and HUB_STATE_IND are always returned. PKEY_SRC_OBJECT is added as a third
        // column only when the xref table is joined, so code reading the result has to allow for
        // either shape.
        selectStatementToModify.addToSelectList(new SimpleColumn(this.tableNameForQuery, "ROWID_OBJECT"));
        // Add hub state ind.
        selectStatementToModify.addToSelectList(new SimpleColumn(this.tableNameForQuery, "HUB_STATE_IND"));
        // The xref table enters the FROM list only here. The matching join on ROWID_OBJECT is
        // added in the WHERE clause, and without it every base row would pair with every xref row.
        if (this.systemRowId != null) {
            selectStatementToModify.addToFromList(this.xrefTableNameForQuery);
            selectStatementToModify.addToSelectList(new SimpleColumn(this.xrefTableNameForQuery, "PKEY_SRC_OBJECT"));
        }
        // Add the where clause(s)
        // Create the where clause for the statement to modify and then pass it
        // down the chain.
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        constructQuery(whereClause);
    }

    /**
     * Entity 1 and entity 2 are each matched against their own column, so a record stored with the
     * two entities swapped is not found.
     */
    public void constructQuery(WhereClause whereClause)
    {
        // add first table column
        whereClause.addStringComparison(new SimpleColumn(this.tableNameForQuery, this.relTypeFKcolumnName),
                                        ComparisonOperator.EQUALS, this.relTypeFKcolumnValue);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringComparison(new SimpleColumn(this.tableNameForQuery, this.colEnt1), ComparisonOperator.EQUALS, this.rowIdEntity1);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringComparison(new SimpleColumn(this.tableNameForQuery, this.colEnt2), ComparisonOperator.EQUALS, this.rowIdEntity2);
        // With a system row id, only relationships that have an xref row from that system are
        // returned.
        if (this.systemRowId != null) {
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringComparison(new SimpleColumn(this.xrefTableNameForQuery, "ROWID_SYSTEM"),
                                            ComparisonOperator.EQUALS, this.systemRowId);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            // compare ROWID_OBJECT in xref and in main table
            whereClause.addColumnComparison(new SimpleColumn(this.tableNameForQuery, "ROWID_OBJECT"), ComparisonOperator.EQUALS,
                                            new SimpleColumn(this.xrefTableNameForQuery, "ROWID_OBJECT"));
        }
    }
}
