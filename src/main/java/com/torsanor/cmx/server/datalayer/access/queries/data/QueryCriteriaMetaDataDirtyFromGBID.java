/*
 * Builds a SELECT of ROWID_OBJECT and CM_DIRTY_IND from a base table, restricted to the rows whose
 * ROWID_OBJECT appears in a subquery on the table's xref counterpart. That subquery filters by an
 * optional ROWID_SYSTEM and by one equality per gbid column. constructQuery places the bound
 * placeholders and bindParameters fills them, so both must walk the same conditions in the same
 * order: the system rowid first when it is non-null, then each gbid value in iteration order.
 * Building only a WHERE clause is not supported.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DistinctColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

/**
 * A query criteria requesting the CM_DIRTY_IND meta
 * data stored in the base object table
 */
public class QueryCriteriaMetaDataDirtyFromGBID extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
    QueryCriteriaBoundParameters {
  private String tablePhysicalName;
  private String systemRowId;
  /**
   * Each element is a String[] holding a column name at index 0 and the value to bind at index 1.
   * It is iterated once to build the query and once to bind, so its order must not change between
   * the two calls.
   */
  private Collection gbidColumns;

  /**
   * Constructs a new QueryCriteriaMetaDataDirtyFromGBID object.
   * @param tablePhysicalName The physical name of the table.
   * @param systemRowId The row id of the system to retrieve the meta data from.
   * @param gbidColumns The fixed list of gbid columns to criteria on.
   */
  public QueryCriteriaMetaDataDirtyFromGBID(String tablePhysicalName, String systemRowId, Collection gbidColumns) {
    this.tablePhysicalName = tablePhysicalName;
    this.systemRowId = systemRowId;
    this.gbidColumns = gbidColumns;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    SelectStatementBuilder subQuery = selectStatementToModify.createNewInstance();
    // DISTINCT lists each matching object rowid only once in the IN list, even when several xref
    // rows share it.
    subQuery.addToSelectList(new DistinctColumn(new SimpleColumn("ROWID_OBJECT")));
    // The subquery reads the xref table, named as the base table name plus the XREF suffix.
    subQuery.addToFromList(tablePhysicalName + TableType.XREF.getTableSuffix());
    WhereClause whereClause = subQuery.getWhereClause();
    // With a null systemRowId there is no system filter and no placeholder for it; bindParameters
    // makes the same null check so the indexes stay aligned.
    if (systemRowId != null) {
      whereClause.addBoundComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS);
    }
    for (Iterator it = gbidColumns.iterator(); it.hasNext();) {
      String[] gbid = (String[]) it.next();
      // The conditional form is used because, when systemRowId is null, the first gbid comparison
      // may be the clause's first condition.
      whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
      whereClause.addBoundComparison(new SimpleColumn(gbid[0]), ComparisonOperator.EQUALS);
    }
    selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
    selectStatementToModify.addToSelectList(new SimpleColumn("CM_DIRTY_IND"));
    selectStatementToModify.addToFromList(tablePhysicalName);
    // The outer filter is ROWID_OBJECT IN (subquery), so every bound placeholder of the statement
    // sits inside the subquery.
    selectStatementToModify.getWhereClause().addNonStringSubQueryInComparison(new SimpleColumn("ROWID_OBJECT"),
        subQuery);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(WhereClause whereClause) {
    throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void bindParameters(PreparedStatement ps) throws SQLException {
    // Example: system "5" and gbids [["A","x"],["B","y"]] bind padRowid("5") at 1, "x" at 2 and
    // "y" at 3; with a null system, "x" goes to 1 and "y" to 2.
    int index = 1;
    if (systemRowId != null) {
      ps.setString(index++, StringUtil.padRowid(systemRowId));
    }
    for (Iterator it = gbidColumns.iterator(); it.hasNext();) {
      String[] gbid = (String[]) it.next();
      ps.setString(index++, gbid[1]);
    }
  }

}
