/*
 * Turns a select statement supplied by the caller into query criteria. The full-statement path
 * copies the stored builder into the target and then appends an ascending order on one named
 * column. The WHERE-only path copies just the stored statement's where clause, so that path adds
 * no ordering. An optional third constructor argument hands a paging key column to the parent
 * adapter.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Utility query criteria that takes a user passed select statement and adds an order by clause to it.
 * 
 */
public class QueryCriteriaSelectStatementWithOrder extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private SelectStatementBuilder query;
    private String orderbyColumnName;

    public QueryCriteriaSelectStatementWithOrder(SelectStatementBuilder query, String orderbyColumnName) {
        super();
        this.query = query;
        this.orderbyColumnName = orderbyColumnName;
    }
    
    public QueryCriteriaSelectStatementWithOrder(SelectStatementBuilder query, String orderbyColumnName, String primaryKeyPagingColumn) {
        super();
        this.query = query;
        this.orderbyColumnName = orderbyColumnName;
        // The paging key is held by the parent adapter; the two-argument constructor leaves it at
        // the parent's default.
        setPrimaryKeyColumnForPaging(primaryKeyPagingColumn);
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The stored builder is copied into the target before the ordering is appended, so the
        // order-by is added to the target and not to the stored query object.
        selectStatementToModify.copyFrom(query);
        // Ordering is always ascending and uses the column name exactly as given.
        selectStatementToModify.addOrderByAscending(orderbyColumnName);

    }

    public void constructQuery(WhereClause whereClause) {
        whereClause.copyFrom(query.getWhereClause());
    }
    
    @Override
    public void setPrimaryKeyColumnForPaging(Column primaryKeyColumnForPaging) {
        super.setPrimaryKeyColumnForPaging(primaryKeyColumnForPaging);
    }
    
    @Override
    public void setPrimaryKeyColumnForPaging(String primaryKeyColumnForPaging) {
        super.setPrimaryKeyColumnForPaging(primaryKeyColumnForPaging);
    }
    
    @Override
    public void setNoPrimaryKeyColumnForPaging() {
        super.setNoPrimaryKeyColumnForPaging();
    }
}
