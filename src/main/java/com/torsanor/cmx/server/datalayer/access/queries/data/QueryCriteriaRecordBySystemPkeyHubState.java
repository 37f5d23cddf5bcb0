package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A query criteria for queries on the C_
 * tables to retrieve records by system rowid and source key.
 */
public class QueryCriteriaRecordBySystemPkeyHubState extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
    QueryCriteriaBoundParameters {

  private String rowidSystem;
  private String pkeySrcObject;
  private HubStateIndicator hubState;
  private String tableName;

 

  /**
   * Constructs a new QueryCriteriaRecordBySystemPkeyHubState object.
   * @param tableName The name of the table
   * @param rowidSystem The system.
   * @param pkeySrcObject The source key.
   * @param hubState The hub state. Can be null in wich case no value is used for query criteria.
   */
  public QueryCriteriaRecordBySystemPkeyHubState(String tableName, String rowidSystem, String pkeySrcObject, HubStateIndicator hubState) {
    // The system rowid is padded once at construction; a null hubState adds neither a condition
    // nor a bind.
    this.rowidSystem = StringUtil.padRowid(rowidSystem);
    this.pkeySrcObject = pkeySrcObject;
    this.hubState = hubState;
    this.tableName = tableName;
  }

  /**
   * Find the records in c_ tables by system and pkey src object, sorted by hub state.
   * 
   * @param selectStatementToModify the select statement to build on
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    // The select list is "*". Rows are ordered by HUB_STATE_IND, so when no hub state is given,
    // all states are returned in that order.
    selectStatementToModify.addToSelectList("*");
    selectStatementToModify.addToFromList(tableName);
    constructQuery(selectStatementToModify.getWhereClause());
    // sort
    selectStatementToModify.addOrderByAscending("HUB_STATE_IND");
  }

  @Override
  public void constructQuery(WhereClause whereClause) {
    // The placeholders appear in the order system, source key, then the optional hub state, which
    // is how bindParameters fills indexes 1 to 3.
    whereClause.addBoundComparison(new SimpleColumn(tableName, "ROWID_SYSTEM"), ComparisonOperator.EQUALS);
    whereClause.addLogicalOperator(LogicalOperator.AND);
    whereClause.addBoundComparison(new SimpleColumn(tableName, "PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS);
    if (hubState != null) {
      whereClause.addLogicalOperator(LogicalOperator.AND);
      whereClause.addBoundComparison(new SimpleColumn(tableName, "HUB_STATE_IND"), ComparisonOperator.EQUALS);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void bindParameters(PreparedStatement ps) throws SQLException {
    ps.setString(1, rowidSystem);
    ps.setString(2, pkeySrcObject);
    if (hubState != null) {
      ps.setInt(3, hubState.getValue());
    }
  }
}
