/*
 * Loads validation cross-reference history rows for a base object, keyed by Long ROWID_XREF
 * values. It fills in the DataLoaderFromHistory template by supplying the VALIDATION_XREF_HISTORY
 * table, a VxrRow factory, ROWID_XREF as key and filter column, and a default sort. It also adds
 * an extra condition built from the XREF_HISTORY table through addHistDriving. loadData reads rows
 * as VxrHistoryRow and groups them through convertToResponse.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.RangeFunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.valmeto.mdm.boc.VxrHistoryRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataLoaderHvxr extends DataLoaderFromHistory<Long> {

    public DataLoaderHvxr(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    protected LinkedHashMap<Column, RangeFunctionColumn.SortOrder> getSortForChild() {
        // An explicitly set orderBy wins; otherwise rows sort by ROWID_XREF ascending and then by
        // HIST_CREATE_DATE descending, so each xref's history starts with its latest entry.
        if (!orderBy.isEmpty()) {
            return orderBy;
        }
        LinkedHashMap<Column, RangeFunctionColumn.SortOrder> map =
                new LinkedHashMap<Column, RangeFunctionColumn.SortOrder>();
        map.put(new SimpleColumn(DataLoaderHelper.ROWID_XREF), RangeFunctionColumn.SortOrder.ASC);
        map.put(new SimpleColumn("HIST_CREATE_DATE"), RangeFunctionColumn.SortOrder.DESC);
        return map;
    }

    @Override
    protected Row createRow() {
        return new VxrRow();
    }

    @Override
    protected MrmTable getTable(MrmBaseObject bo) {
        // Rows come from the validation xref history table, while the driving condition below uses
        // the plain xref history table.
        return getChildTable(bo, TableType.VALIDATION_XREF_HISTORY);
    }

    @Override
    protected String getKeyColumnName() {
        return DataLoaderHelper.ROWID_XREF;
    }

    @Override
    protected String getFilterColumnName() {
        // The same column keys the result and filters the query.
        return DataLoaderHelper.ROWID_XREF;
    }

    /**
     * Load data for the BO object with the specified rowidXref values.
     * 
     * @param bo MrmBaseObject
     * @param ids rowidXrefs
     * @return mapped rows to ids
     * @throws DataAccessException in the case of an exception
     */
    @Override
    public Map<String, List<Row>> loadData(MrmBaseObject bo, Set<Long> ids) throws DataAccessException {
        // Rows are read as VxrHistoryRow and then grouped against the validation history table.
        return convertToResponse(getTable(bo), loadData(bo, ids, VxrHistoryRow.class));
    }

    @Override
    protected boolean addSpecificConditions(MrmBaseObject bo, SelectStatementBuilder innerQuery)
        throws ReposException {
        return addHistDriving(bo, innerQuery.getWhereClause());
    }

    @Override
    protected MrmTable getHistDrivingTable(MrmBaseObject bo) {
        return getChildTable(bo, TableType.XREF_HISTORY);
    }

}
