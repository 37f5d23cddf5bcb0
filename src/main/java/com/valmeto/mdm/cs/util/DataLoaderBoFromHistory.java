/*
 * Reads base object rows as they stood at the history date from the base object's HISTORY child
 * table. A HIST_CREATE_DATE IN subquery, built by getHistDateFilter on ROWID_OBJECT, picks which
 * history rows count. DataLoader casts the results to BaseObjectRow and stores them under
 * BASE_OBJECT.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataLoaderBoFromHistory extends DataLoaderFromHistory<String> {

	public DataLoaderBoFromHistory(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	protected boolean addSpecificConditions(MrmBaseObject bo, SelectStatementBuilder innerQuery) throws ReposException {
		MrmTable table = getTable(bo);
		WhereClause where = innerQuery.getWhereClause();
		if (!where.getWhereClause().isEmpty()){
			where.addLogicalOperator(LogicalOperator.AND);
		}
		String aliasOuter = getSystemChildName();
		String aliasInner = "i_" + aliasOuter;
		SelectStatementBuilder hsitoryFilter = getHistDateFilter(table, "ROWID_OBJECT", aliasOuter, aliasInner);
		where.addNonStringSubQueryInComparison("HIST_CREATE_DATE", hsitoryFilter);
		
		return false;
	}

	@Override
	protected Row createRow() {
		return new BaseObjectRow();
	}

	@Override
	protected MrmTable getTable(MrmBaseObject bo) {
		return getChildTable(bo, TableType.HISTORY);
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
	public Map<String,List<Row>> loadData(MrmBaseObject bo, Set<String> ids) throws DataAccessException {
		return convertToResponse(getTable(bo), loadData(bo, ids, BaseObjectHistoryRow.class));
	}

	@Override
	protected MrmTable getHistDrivingTable(MrmBaseObject bo) {
		// no driving table: the history date filter is keyed on ROWID_OBJECT
		return null;
	}
}
