/*
 * Loads each base object's history rows, grouped by ROWID_OBJECT. When a history date is set, only
 * rows with HIST_CREATE_DATE on or before that date are read. Base objects that do not keep
 * history give an empty result without running a query. Rows are sorted by the caller's order when
 * one is set; otherwise by ROWID_OBJECT ascending, then by HIST_CREATE_DATE descending.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.RangeFunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataLoaderBoHistory extends DataLoaderSystemChild<String> {
	public DataLoaderBoHistory(StepContext stepContext) {
		super(stepContext);
	}
	@Override
	protected String getSystemChildName() {
		return "HISTORY";
	}
	@Override
	public Map<String,List<Row>> loadData(MrmBaseObject bo, Set<String> ids) throws DataAccessException{
		if (!bo.isHistoryEnabled()){
			return Collections.emptyMap();
		}
		return convertToResponse(getTable(bo), loadData(bo, ids, BaseObjectHistoryRow.class));
	}
	
	@Override
	protected LinkedHashMap<Column, RangeFunctionColumn.SortOrder> getSortForChild() {
		if (!orderBy.isEmpty()){
			return orderBy;
		}
		LinkedHashMap<Column, RangeFunctionColumn.SortOrder> map = new LinkedHashMap<Column, RangeFunctionColumn.SortOrder>();
		map.put(new SimpleColumn("ROWID_OBJECT"), RangeFunctionColumn.SortOrder.ASC);
		map.put(new SimpleColumn("HIST_CREATE_DATE"), RangeFunctionColumn.SortOrder.DESC );
		return map;
	}
	
	@Override
	protected boolean addSpecificConditions(MrmBaseObject bo, SelectStatementBuilder innerQuery) throws ReposException {
		if (getHistoryDate() == null){
			return false;
		}
		WhereClause where = innerQuery.getWhereClause();
		if (!where.getWhereClause().isEmpty()){
			where.addLogicalOperator(LogicalOperator.AND);
		}
		
		SimpleColumn historyCreateDate = new SimpleColumn("HIST_CREATE_DATE");
		where.addDateComparison(historyCreateDate, ComparisonOperator.LESS_THAN_OR_EQUAL, getHistoryDate());
		
		return true;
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
}
