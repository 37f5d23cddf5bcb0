package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConcatColumn;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Collection;

/**
 * Criteria class to retrieve a cleanse function by name along with the function library name.
 *
 */

public class QueryCriteriaCleanseFunction extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

  /**
   * Each element has the form "library|function". The elements are matched against the
   * concatenated column built in constructQuery.
   */
  private String[] inList = null;

  /**
   * Constructs the query using a second table for the function library. This is used to retrieve the PRIMARY
   * KEY of the Cleanse Function by a composite key of function name and function library name.
   *
   * @param libFuncNames names in the form "library|function".
   */
  public QueryCriteriaCleanseFunction(Collection<String> libFuncNames) {
    // The collection is copied into an array once, so changes made to the collection afterwards do
    // not affect the query. An empty collection gives an empty IN list.
    inList = libFuncNames.toArray(new String[0]);
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(SelectStatementBuilder selStmt) {

    // The library table is added to the FROM list so its name can be joined to the function row.
    // This assumes the caller's statement already selects from C_REPOS_CL_FUNCTION.
    selStmt.addToFromList("C_REPOS_CL_FUNCTION_LIB");

    WhereClause wc = selStmt.getWhereClause();

    wc.addColumnComparison(new SimpleColumn("C_REPOS_CL_FUNCTION_LIB", "ROWID_CL_FUNCTION_LIB"),
        ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_CL_FUNCTION", "ROWID_CL_FUNCTION_LIB"));
    // The AND goes between the join condition and the IN test. Without it the two comparisons
    // would run together.
    wc.addLogicalOperator(LogicalOperator.AND);

    Column colLibName = new SimpleColumn("C_REPOS_CL_FUNCTION_LIB", "FUNCTION_LIB_NAME");
    Column colPipe = new LiteralColumn("|");
    Column colFuncName = new SimpleColumn("C_REPOS_CL_FUNCTION", "FUNCTION_NAME");

    // This builds library name + "|" + function name. For example, library "L1" and function "f"
    // give "L1|f", which must equal an inList entry exactly.
    Column col = new ConcatColumn(new Column[] {colLibName, colPipe, colFuncName});
    wc.addInComparison(col, inList);
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(WhereClause whereClause) {
  }
}
