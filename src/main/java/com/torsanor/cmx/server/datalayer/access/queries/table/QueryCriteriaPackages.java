package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Class that retrieves packages from the database that have the specified parent object (base object or packages).
 */
public class QueryCriteriaPackages extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {


    private ReposTableDataObject parentTable;


    /**
     * Constructor retrieves packages for the passed-in Table. That Table is expected to be either a Base Object or a Package.
     *
     * @param parentTable
     *            - The Table that is the parent for retrieved packages
     */
    public QueryCriteriaPackages(ReposTableDataObject parentTable) {
        this.parentTable = parentTable;
    }


    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
        selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }


    @Override
    public void constructQuery(WhereClause whereClause) {
        // The two conditions are joined with a plain AND, so the passed-in where clause should be
        // empty.
        whereClause.addNumericComparison(new SimpleColumn("TYPE_IND"), ComparisonOperator.EQUALS, TableType.PACKAGE.getId());
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // The parent row id is trimmed before comparison, so padded ids still match. A null parent
        // or null row id throws a NullPointerException here.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PARENT"), ComparisonOperator.EQUALS, parentTable.getRowId().trim());
    }

}
