/*
 * Loads cross-reference rows for a base object from its XREF_HISTORY child table, with
 * ROWID_OBJECT as both the key and the filter column. loadData hands XrefHistoryRow to the
 * inherited loader and groups the result with convertToResponse. When isLoadVxr() is set,
 * uploadVxr indexes the rows by ROWID_XREF and loads VXR rows for those keys through a
 * DataLoaderHvxr that uses the same history date. It then attaches each VXR row to its matching
 * XrefRow. The query gets HSI conditions plus a history-driving condition tied to the HISTORY
 * child table.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefHistoryRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLoaderXrefFromHistory extends DataLoaderFromHistory<String> {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataLoaderXrefFromHistory.class);
    /**
    * Method creates an instance.
    * @param stepContext - current step context
    */
    public DataLoaderXrefFromHistory(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    protected boolean addSpecificConditions(MrmBaseObject bo, SelectStatementBuilder innerQuery) throws ReposException {
        // The HSI conditions are added before the history-driving condition, and the result
        // reported to the caller is the one from addHistDriving.
        addHSIConditions(innerQuery);
        return addHistDriving(bo, innerQuery.getWhereClause(), "ROWID_XREF", "ROWID_OBJECT");
    }

    @Override
    protected Row createRow() {
        // uploadVxr casts indexed rows to XrefRow, so the row type created here must stay XrefRow.
        return new XrefRow();
    }

    @Override
    protected MrmTable getTable(MrmBaseObject bo) {
        return getChildTable(bo, TableType.XREF_HISTORY);
    }

    @Override
    protected String getKeyColumnName() {
        return "ROWID_OBJECT"; //$NON-NLS-1$
    }

    @Override
    protected String getFilterColumnName() {
        return "ROWID_OBJECT"; //$NON-NLS-1$
    }

    @SuppressWarnings("nls")
    @Override
    public Map<String, List<Row>> loadData(MrmBaseObject bo, Set<String> ids) throws DataAccessException {
        try {
            // The ids are ROWID_OBJECT values, because that is the filter column declared below.
            Map<String, List<Row>> xrefs = convertToResponse(getTable(bo), loadData(bo, ids, XrefHistoryRow.class));
            // A null or empty result returns an immutable empty map at once, so no VXR load is run
            // for an empty key set.
            if (xrefs == null || xrefs.isEmpty()) return Collections.emptyMap();
            if (isLoadVxr())
                uploadVxr(bo, xrefs);
            return xrefs;
        } catch (ReposException | SQLException e) {
            // Repository failures and SQL failures are both logged and rethrown as
            // DataAccessException with the same message.
            DataLoaderXrefFromHistory.LOGGER.error(e.getLocalizedMessage(), e);
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
    }

    @SuppressWarnings("nls")
    @Override
    protected MrmTable getHistDrivingTable(MrmBaseObject bo) {
        // History-driving conditions use the HISTORY child table, while the rows themselves come
        // from XREF_HISTORY.
        return getChildTable(bo, TableType.HISTORY);
    }

    private void uploadVxr(MrmBaseObject bo, Map<String, List<Row>> xrefs) throws ReposException, DataAccessException, SQLException {
        // If two rows share a ROWID_XREF, the later one replaces the earlier one in the index, so
        // only the later row can receive a VXR row.
        Map<Long, Row> index = new HashMap<Long, Row>();
        for (List<Row> rows : xrefs.values()) {
            for (Row row : rows) {
                Long key = row.getLong("ROWID_XREF");
                index.put(key, row);
            }
        }
        //VXR
        DataLoaderHvxr dataLoaderVxr = new DataLoaderHvxr(stepContext);
        // The history date is passed on so that VXR rows are read as of the same point as the
        // xrefs.
        dataLoaderVxr.setHistoryDate(getHistoryDate());
        Map<String, List<Row>> vxrs = dataLoaderVxr.loadData(bo, index.keySet());
        for (List<Row> vxrList : vxrs.values()) {
            for (Row vxr : vxrList) {
                Long key = vxr.getLong("ROWID_XREF");
                Row xref = index.get(key);
                // A VXR row whose ROWID_XREF has no indexed xref is skipped. If several VXR rows
                // share a key, the last one set wins.
                if (xref != null)
                    ((XrefRow) xref).setVxrRow((VxrRow) vxr);
            }
        }
    }
}
