/*
 * Wraps an already built SelectStatementBuilder and copies it into the statement being
 * constructed, either whole or only its WHERE clause. The optional second constructor argument
 * names the paging key column up front.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Wraps a prepared {@link SelectStatementBuilder}; the statement, or only its
 * WHERE clause, is copied into the statement being built.
 */
public class QueryCriteriaSelectStatement extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private SelectStatementBuilder query;

    public QueryCriteriaSelectStatement( SelectStatementBuilder query ) {

        this.query = query;
    }

    public QueryCriteriaSelectStatement( SelectStatementBuilder query, String primaryKeyPagingColumn ) {
        this.query = query;
        setPrimaryKeyColumnForPaging( primaryKeyPagingColumn );
    }

    @Override
    public void constructQuery( SelectStatementBuilder selectStatementToModify ) {

        // Every call copies from the same wrapped builder, so changes made to it through
        // getSelectStatementBuilder show up in later queries.
        selectStatementToModify.copyFrom(query);
    }

    @Override
    public void constructQuery( WhereClause whereClause ) {

        whereClause.copyFrom( query.getWhereClause() );
    }

    /**
     * The three paging overrides only delegate to the adapter; declaring them public here lets
     * holders of this criteria change paging after construction.
     */
    @Override
    public void setPrimaryKeyColumnForPaging( Column primaryKeyColumnForPaging ) {

        super.setPrimaryKeyColumnForPaging( primaryKeyColumnForPaging );
    }

    @Override
    public void setPrimaryKeyColumnForPaging( String primaryKeyColumnForPaging ) {

        super.setPrimaryKeyColumnForPaging( primaryKeyColumnForPaging );
    }

    @Override
    public void setNoPrimaryKeyColumnForPaging() {

        super.setNoPrimaryKeyColumnForPaging();
    }

    /**
     * Returns the wrapped builder itself, not a copy.
     */
    public SelectStatementBuilder getSelectStatementBuilder(){
        return query;
    }

}
