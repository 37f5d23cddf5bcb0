/*
 * Selects one mapping by its ROWID_XFORM key and also reports that key through getRowids. Code
 * handling row-id criteria can therefore learn which row is requested without reading the query.
 * Both constructQuery overloads end in the same single equality condition.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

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
 * Select criteria for retrieving rows from the C_REPOS_XFORM_MAP table by the table's PRIMARY KEY.
 *
 */

public class QueryCriteriaMappingByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
    QueryCriteriaWithRowid {
  /**
   * The one key this criteria targets. It feeds both the WHERE condition and getRowids.
   */
  private String mappingRowId = null;

  /**
   * Constructor.
   *
   * @param mappingRowId ROWID for Mapping.
   */
  public QueryCriteriaMappingByRowId(String mappingRowId) {
    this.mappingRowId = mappingRowId;
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    constructQuery(selectStatementToModify.getWhereClause());
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(WhereClause whereClause) {
    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_XFORM"), ComparisonOperator.EQUALS,
        mappingRowId);
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public List<String> getRowids() {
    // A fresh list is built on each call, so a caller that adds to or clears it leaves the stored
    // key untouched. It always holds exactly one element, which is null if the criteria was built
    // with null.
    List<String> result = new ArrayList<String>();

    result.add(mappingRowId);

    return result;
  }
}
