/*
 * Loads a base object's control history rows for a history trail, filtered and keyed on
 * ROWID_OBJECT. addHistDriving limits the inner query to each object's latest HIST_CREATE_DATE at
 * or before the history date. The rows are read as CtlHistoryRow and returned as CtlRow without
 * HIST_CREATE_DATE.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.boc.CtlHistoryRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * hctl loader.
 */
public class DataLoaderHctl extends DataLoaderFromHistory<String> {

  /**
   * Creates new data loader.
   * 
   * @param stepContext step context
   */
  public DataLoaderHctl(StepContext stepContext) {
    super(stepContext);
  }

  @Override
  protected Row createRow() {
    // Target type for convertToResponse, which copies each history row's fields into it.
    return new CtlRow();
  }

  @Override
  protected MrmTable getTable(MrmBaseObject bo) {
    return getChildTable(bo, TableType.CONTROL_HISTORY);
  }

  @Override
  protected String getKeyColumnName() {
    return "ROWID_OBJECT";
  }

  @Override
  protected String getFilterColumnName() {
    return "ROWID_OBJECT";
  }

  @Override
  public Map<String, List<Row>> loadData(MrmBaseObject bo, Set<String> ids) throws DataAccessException {
    return convertToResponse(getTable(bo), loadData(bo, ids, CtlHistoryRow.class));
  }

  @Override
  protected boolean addSpecificConditions(MrmBaseObject bo, SelectStatementBuilder innerQuery) throws ReposException {
    return addHistDriving(bo, innerQuery.getWhereClause());
  }

@Override
protected MrmTable getHistDrivingTable(MrmBaseObject bo) {
	// Null makes addHistDriving compare HIST_CREATE_DATE with getHistoryDate directly, instead of
	// through a driving history table.
	return null;
}
}
