package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * used in history trails to select table data from biggest moment less equal history date.
 *
 * @param <E> result type of top level instance (column type of id column)
 */
public abstract class DataLoaderFromHistory<E> extends DataLoaderSystemChild<E> {

  /**
   * Creates new data loader.
   * 
   * @param stepContext step context
   */
  public DataLoaderFromHistory(StepContext stepContext) {
    super(stepContext);
  }

  /**
   * @return created history row.
   */
  protected abstract Row createRow();

  @Override
  protected <T extends Row> Map<String, List<Row>> convertToResponse(MrmTable table, Map<String, List<T>> input) {
    // An empty input yields the shared immutable empty map, not a new mutable one.
    if (input.isEmpty()) {
      return Collections.emptyMap();
    }
    Map<String, List<Row>> response = new HashMap<String, List<Row>>(input.size());
    for (Map.Entry<String, List<T>> entry : input.entrySet()) {
      List<Row> rows = new ArrayList<Row>();
      for (T hRow : entry.getValue()) {
        // Each history row is copied into a new row from createRow and named after the given
        // table, so callers get the subclass's row type rather than the history type.
        Row row = createRow();
        row.setTableName(table.getName());
        hRow.copyFields(row);
        // HIST_CREATE_DATE is removed after copying; it only served to pick the version and is not
        // part of the returned row.
        row.unset("HIST_CREATE_DATE");
        rows.add(row);
      }
      response.put(entry.getKey(), rows);
    }
    return response;
  }

  /**
   * add sub select to filter rows with history entry up until date of driving table. If there is a history driving table it is
   * used for drivers, otherwise the history date itself.
   *
   * @param bo bo type
   * @param where select statement to expand
   * @throws ReposException in case of error.
   * @return always true
   */
  protected boolean addHistDriving(MrmBaseObject bo, WhereClause where) throws ReposException {
    return addHistDriving(bo, where, getKeyColumnName(), getKeyColumnName());
  }

  /**
   * * add sub select to filter rows with history entry up until date of driving table. If there is a history driving table it is
   * used for drivers, otherwise the history date itself.
   *
   * @param bo bo type
   * @param where select statement to expand
   * @param keyColumn the key column name
   * @param keyColumnDriver the key column driver name
   * @return always true
   * @throws ReposException in case of error
   */
  protected boolean addHistDriving(MrmBaseObject bo, WhereClause where, String keyColumn, String keyColumnDriver) throws ReposException {
    MrmTable table = getTable(bo);
    // AND is added only after existing conditions, so an empty clause does not start with an
    // operator.
    if (!where.getWhereClause().isEmpty()) {
      where.addLogicalOperator(LogicalOperator.AND);
    }
    String aliasOuter = getSystemChildName();
    // The inner alias is derived from the outer one, so the correlated subquery names stay
    // distinct from the outer table alias.
    String aliasInner = "i_" + aliasOuter;

    SelectStatementBuilder hsitoryFilter = getHistKeyFilter(table, keyColumn, aliasOuter, aliasInner);

    WhereClause whereClause = hsitoryFilter.getWhereClause();
    // getHistKeyFilter already wrote the key equality, so the date bound has to be joined to it
    // with AND.
    whereClause.addLogicalOperator(LogicalOperator.AND);

    SimpleColumn historyCreateDate = new SimpleColumn(aliasInner, "HIST_CREATE_DATE");
    MrmTable hist = getHistDrivingTable(bo);
    // With a driving table the bound is that table's latest date up to the history date; without
    // one it is the history date itself.
    if (hist != null) {
      whereClause.addStringComparison(historyCreateDate, ComparisonOperator.LESS_THAN_OR_EQUAL,
        getHistDateFilter(hist, keyColumnDriver, aliasInner, aliasInner + "_HIST"));
    }
    else {
      whereClause.addDateComparison(historyCreateDate, ComparisonOperator.LESS_THAN_OR_EQUAL, getHistoryDate());
    }

    where.addNonStringSubQueryInComparison("HIST_CREATE_DATE", hsitoryFilter);
    return true;
  }

  /**
   * @param bo bo type
   * @return table to find historical dates on, or null to compare with the history date directly.
   */
  protected abstract MrmTable getHistDrivingTable(MrmBaseObject bo);

  /**
   * This builds a correlated subquery that selects MAX(HIST_CREATE_DATE) for the inner key equal
   * to the outer key. The date bound is left for the caller to add.
   */
  private SelectStatementBuilder getHistKeyFilter(MrmTable table, String keyColumn, String aliasOuter, String aliasInner)
    throws ReposException {
    SelectStatementBuilder hsitoryFilter = getConnectionData().createSelectStatementBuilder();
    SimpleColumn historyCreateDate = new SimpleColumn(aliasInner, "HIST_CREATE_DATE");
    SimpleColumn innerId = new SimpleColumn(aliasInner, keyColumn);
    SimpleColumn outerId = new SimpleColumn(aliasOuter, keyColumn);
    hsitoryFilter.addToSelectList(new FunctionColumn(Function.MAX, historyCreateDate, "HIST_CREATE_DATE"));
    hsitoryFilter.addToFromList(new Table(table.getName(), aliasInner));
    hsitoryFilter.addGroupBy(innerId);

    WhereClause whereClause = hsitoryFilter.getWhereClause();
    whereClause.addColumnComparison(innerId, ComparisonOperator.EQUALS, outerId);
    return hsitoryFilter;
  }

  /**
   * This is the same correlated MAX subquery as getHistKeyFilter, but it is already limited to
   * timestamps no later than the history date.
   */
  protected SelectStatementBuilder getHistDateFilter(MrmTable table, String keyColumn, String aliasOuter, String aliasInner)
    throws ReposException {
    SelectStatementBuilder hsitoryFilter = getConnectionData().createSelectStatementBuilder();
    SimpleColumn historyCreateDate = new SimpleColumn(aliasInner, "HIST_CREATE_DATE");
    SimpleColumn innerId = new SimpleColumn(aliasInner, keyColumn);
    SimpleColumn outerId = new SimpleColumn(aliasOuter, keyColumn);
    hsitoryFilter.addToSelectList(new FunctionColumn(Function.MAX, historyCreateDate, "HIST_CREATE_DATE"));
    hsitoryFilter.addToFromList(new Table(table.getName(), aliasInner));
    hsitoryFilter.addGroupBy(innerId);

    WhereClause whereClause = hsitoryFilter.getWhereClause();
    whereClause.addColumnComparison(innerId, ComparisonOperator.EQUALS, outerId);
    whereClause.addLogicalOperator(LogicalOperator.AND);
    whereClause.addTimestampComparison(historyCreateDate, ComparisonOperator.LESS_THAN_OR_EQUAL, getHistoryDate());
    return hsitoryFilter;
  }
}
