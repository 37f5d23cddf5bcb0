/*
 * Turns a select into one that returns MAX(KEY_TYPE) over C_REPOS_SEQUENCE under the alias
 * MAX_KEY_TYPE. It adds no WHERE criteria, so the aggregate covers every row of that table. The
 * WHERE clause overload throws, so this can be used only through the builder.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Class that retrieves the maximum key type in the system (via the sequence table). 
 */
public class QueryCriteriaMaximumKeyType extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.addToFromList("C_REPOS_SEQUENCE");
        selectStatementToModify.addToSelectList(new FunctionColumn(Function.MAX, "KEY_TYPE", "MAX_KEY_TYPE"));
    }


    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("This cannot be used to build WHERE clauses.");
    }
}
