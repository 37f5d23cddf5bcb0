/*
 * Selects every column of a base object table for the rows whose xref records carry a given
 * PKEY_SRC_OBJECT value. The xref table is inner joined to the base object table on ROWID_OBJECT.
 * Both physical table names are read from the repository objects once, in the constructor. Only
 * the full-statement form is supported, because the criteria depend on that join.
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
 * Retrieves all columns from a base object for a given PKEY_SRC_OBJECT
 */
public class QueryCriteriaBaseObjectByPkeySourceObject
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase {

    private String boTableName;
    private String xrefTableName;
    private String xrefRecordPkeySourceObject;
    /**
     * The column is left unqualified in the where clause, unlike the join columns, which are
     * qualified with their table names.
     */
    private static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
    private static final String ROWID_OBJECT = "ROWID_OBJECT";
    
    /** Creates query criteria with the base object physical table name provided */
    public QueryCriteriaBaseObjectByPkeySourceObject(ReposBaseObject baseObject, ReposTableDataObject xrefTableForQuery,
                                                     String xrefRecordPkeySourceObject) {
        // The names are read here, so later changes to the repository objects do not affect an
        // already built criteria object.
        this.boTableName = baseObject.getPhysicalName();
        this.xrefTableName = xrefTableForQuery.getTableName();
        this.xrefRecordPkeySourceObject = xrefRecordPkeySourceObject;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Only the base object's columns are selected, so xref columns do not appear in the result
        // even though the table is joined.
        selectStatementToModify.addToSelectList(new SimpleColumn(boTableName, "*"));
        // With an inner join, base object rows that have no matching xref row are never returned;
        // a base row with several xref rows carrying the same key is returned once per such row.
        selectStatementToModify.addJoin(
            new Join(JoinType.INNER,
                    new Table(xrefTableName),
                    new Table(boTableName),
                    new SimpleColumn(boTableName, ROWID_OBJECT),
                    new SimpleColumn(xrefTableName, ROWID_OBJECT)));
        selectStatementToModify.getWhereClause().addStringComparison(
                        new SimpleColumn(PKEY_SRC_OBJECT),
                        ComparisonOperator.EQUALS,
                        xrefRecordPkeySourceObject);

    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause) {
       // The criteria need the join and select list added above, which a where clause alone cannot
       // express.
       throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

}
