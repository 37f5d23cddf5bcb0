/*
 * Loads cross-reference rows for a set of ROWID_OBJECT ids, limited to the hub states chosen by
 * the DataDecision, and enriches each row before returning it. After the paged query, loadData may
 * fetch matching validation rows through a new DataLoaderVxr and attach them by ROWID_XREF. It
 * then writes SYSTEM_NAME on every row from the repository's system list. Any row whose system id
 * is not in that list aborts the whole load with SipRuntimeException.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.RangeFunctionColumn.SortOrder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLoaderXref extends DataLoaderSystemChild<String> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataLoaderXref.class);



    /**
     * These hold the same values as the base-class constants they hide.
     */
    protected static final String ROWID_XREF = "ROWID_XREF";
    protected static final String HUB_STATE_IND = "HUB_STATE_IND";

    public static final String SYSTEM_NAME = "SYSTEM_NAME";
    /**
     * Default sort column: rows are numbered by ROWID_XREF even though the ids are matched on
     * ROWID_OBJECT.
     */
    private final Column keyColumn = new SimpleColumn(ROWID_XREF);

    public DataLoaderXref(StepContext stepContext){
        super(stepContext);

    }

    @Override
    protected String getSystemChildName() {
        return "XREF";
    }


    @Override
    protected LinkedHashMap<Column, SortOrder> getSortForChild() {
        if(!orderBy.isEmpty()){
            return orderBy;
        }
        final LinkedHashMap<Column, SortOrder> map = new LinkedHashMap<>();
        map.put(keyColumn, SortOrder.ASC);
        return map;
    }

    /**
     * Only the HSI filter is added, and only when the decision limits hub states.
     */
    @Override
    protected boolean addSpecificConditions(MrmBaseObject boc, SelectStatementBuilder innerQuery) throws ReposException {
        return addHSIConditions(innerQuery);
    }



    @Override

    public Map<String, List<Row>> loadData(MrmBaseObject boc, Set<String> rowIds) throws DataAccessException {
        try {
            Map<String, List<XrefRow>> parsedData = loadData(boc, rowIds, XrefRow.class);
            if (parsedData == null || parsedData.isEmpty()) {
                return Collections.emptyMap();
            }

            // VXR rows are attached before system names are added; both steps change the XrefRow
            // objects in place.
            if (isLoadVxr()) {
                uploadVxr(boc, parsedData);
            }

            addSystemNameToXrefs(parsedData);

            return convertToResponse(boc, parsedData);
        } catch (ReposException | SQLException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new DataAccessException(e, e.getLocalizedMessage());
        }

    }

    /**
     * System ids are trimmed on both sides of the lookup, so padded values still match. Example: a
     * system with id "5 " is stored under "5", and a row whose rowid system is "5   " finds it.
     */
    private void addSystemNameToXrefs(Map<String, List<XrefRow>> parsedData ){
        MrmRepository mrmRepository= getMrmRepository();
        List<MrmSystem> systems= mrmRepository.getSystems();
        Map<String, String> id2name= new HashMap<>();
        for (MrmSystem system : systems) {
            id2name.put(StringUtils.trim(system.getId()), system.getSystem().getName());
        }
        for (List<XrefRow> xrefRows : parsedData.values()) {
            for (XrefRow xrefRow : xrefRows) {
                String rowidSystem = xrefRow.getRowidSystem();
                String systemName = id2name.get(StringUtils.trim(rowidSystem));
                // An unknown system fails the whole load rather than leaving SYSTEM_NAME unset.
                if(systemName == null){
                    throw new SipRuntimeException("SIP-14342", (Object)new String[]{rowidSystem}, (Object)null);
                }
                xrefRow.set(SYSTEM_NAME, systemName);
            }
        }
    }
    private void uploadVxr(MrmBaseObject boc, Map<String, List<XrefRow>> parsedData) throws ReposException, DataAccessException, SQLException {

        // Keyed by ROWID_XREF as a Long. If two rows share one, the later row wins and only that
        // row receives a VXR row.
        final Map<Long, XrefRow> index = new HashMap<>();
        for (List<XrefRow> rows : parsedData.values()) {
            for (XrefRow row : rows) {
                Long key = row.getRowidXrefAsLong();
                index.put(key, row);
            }
        }

        // The new loader opens its own connection and keeps default paging (positions 1 to 10) and
        // the default sort, not this loader's settings.
        DataLoaderVxr dataLoaderVxr = new DataLoaderVxr(stepContext);
        Map<String, List<VxrRow>> vxrs = dataLoaderVxr.loadData(boc, index.keySet(), VxrRow.class);
        for (List<VxrRow> vxrList : vxrs.values()) {
            for (VxrRow vxr : vxrList) {
                Long key = vxr.getLong(ROWID_XREF);
                XrefRow xref = index.get(key);
                // VXR rows with no matching cross-reference row are skipped.
                if(xref != null){
                    xref.setVxrRow(vxr);
                }
            }
        }

    }

    @Override
    protected MrmTable getTable(MrmBaseObject boc) {
        return boc.getXrefTable();
    }

    /**
     * Ids are matched on ROWID_OBJECT, so the base loadData pads them before the query.
     */
    @Override
    protected String getKeyColumnName() {
        return ROWID_OBJECT;
    }
    @Override
    protected String getFilterColumnName() {
        return ROWID_OBJECT;
    }


}
