/*
 * Selects one package by its ROWID_PACKAGE and, through getRowids from the row-id interface,
 * reports that same id to callers. Both query overloads add the single equality test and nothing
 * else.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaWithRowid;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that retrieves a package based on the package's Row Id (and not its owning object's Row Id).
 */
public class QueryCriteriaPackageByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaWithRowid {


    private String packageRowId;


    public QueryCriteriaPackageByRowId(String packageRowId) {
        this.packageRowId = packageRowId;
    }


    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }


    @Override
    public void constructQuery(WhereClause whereClause) {
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PACKAGE"), ComparisonOperator.EQUALS, packageRowId);
    }


    @Override
    public List<String> getRowids() {
        // A new one-element list is built on each call, so changes a caller makes to it do not
        // reach this criteria; a null id gives a list holding one null.
        List<String> result = new ArrayList<String>();
        result.add(packageRowId);
        return result;
    }

}
