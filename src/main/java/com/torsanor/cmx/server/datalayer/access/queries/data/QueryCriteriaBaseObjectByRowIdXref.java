/*
 * Selects every column of a base object table for the row linked to a given ROWID_XREF. The xref
 * table is inner joined to the base object table on ROWID_OBJECT, and the xref rowid is filtered
 * with a GUID comparison. Table names come from the repository objects once, at construction. Only
 * the full-statement form is supported.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves all columns from a base object for a given ROWID_XREF
 */
public class QueryCriteriaBaseObjectByRowIdXref
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase {

    private String boTableName;
    private String xrefTableName;
    /**
     * Kept exactly as passed in, without the padding that the ROWID_OBJECT criteria apply.
     */
    private String rowIdXref;
    private static final String ROWID_XREF = "ROWID_XREF";
    private static final String ROWID_OBJECT = "ROWID_OBJECT";

    /** Creates query criteria with the base object physical table name provided */
    public QueryCriteriaBaseObjectByRowIdXref(ReposBaseObject baseObject, ReposTableDataObject xrefTableForQuery,
                                              String xrefRecordRowIdXref) {
        this.boTableName = baseObject.getPhysicalName();
        this.xrefTableName = xrefTableForQuery.getTableName();
        this.rowIdXref = xrefRecordRowIdXref;
    }

    /**
     * The select list is qualified with the base object name so that * expands only that table's
     * columns, not the joined xref table's.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

        selectStatementToModify.addToSelectList(new SimpleColumn(boTableName, "*"));
        // The inner join limits the result to base object rows that have a matching xref row, so
        // an unknown ROWID_XREF yields no rows.
        selectStatementToModify.addJoin(
            new Join(JoinType.INNER,
                    new Table(xrefTableName),
                    new Table(boTableName),
                    new SimpleColumn(boTableName, ROWID_OBJECT),
                    new SimpleColumn(xrefTableName, ROWID_OBJECT)));
        // ROWID_XREF is compared through the GUID comparison rather than the string comparison
        // used for PKEY_SRC_OBJECT, and it is left unqualified.
        selectStatementToModify.getWhereClause().addGuidComparison(
                        new SimpleColumn(ROWID_XREF),
                        ComparisonOperator.EQUALS,
                        rowIdXref);

    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause) {
       // The criteria depend on the join added in the full-statement form, which a where clause
       // alone cannot carry.
       throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

}
