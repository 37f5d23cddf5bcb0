/*
 * Builds a parameterised INSERT statement and per-row parameter values for a BVT table from the
 * trust winners of a list of base objects. process opens a connection and then calls initConfig,
 * loadWorkspace and generateBvtForTable in that order. The later steps read the metadata, base
 * rows and history xrefs that the earlier ones stored in fields. Results go into the caller's
 * FlyoverData: the SQL is built once, and one parameter map is added per base object that has
 * winners. getBatchSql also fills columnIndexMap, which maps each column to its 1-based parameter
 * position when values are placed.
 */
package com.valmeto.mdm.bvt.search;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.FksValueProcessor;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.getonehop.FlyoverData;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MrmTableQueryHelper;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.BvtHelper;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GenerateBvtForTable {



    /**
     * Dates are converted to Timestamps. A non-null historyDate also turns on history-xref loading
     * through useHxrf.
     */
    public GenerateBvtForTable(String bvtName, List<String> rowidObjectList,



    MrmRepository repository, MrmTable mrmBoTable, boolean isCommit, Date effectiveDate, Date historyDate, ConnectionData connData)



            throws Exception {



        this.boTable = mrmBoTable;



        this.bvtTableName = bvtName;



        this.rowidObjects = rowidObjectList;



        if (effectiveDate != null) {



            this.effectiveDate = new Timestamp(effectiveDate.getTime());



        }



        if (historyDate != null) {



            this.historyDate = new Timestamp(historyDate.getTime());



            this.useHxrf = true;



        }



        this.repository = repository;



        this.connData = connData;



    }





    /**
     * Looks up the xref table by appending "_XREF" to the base table name. It also loads foreign
     * keys, per-column trust settings and the system id used for hub-state overrides.
     */
    protected void initConfig(MrmRepository repository)



    {



        this.xrefMrmTable = repository.findTableByName(this.boTable.getName() + "_XREF");



        this.versioning = this.boTable.getTable().getVersioningInd();



        // Non-versioned tables ignore any effective date supplied to the constructor.
        if (!this.versioning) {



            this.effectiveDate = null;



        }



        this.foreignKeyByColumnName = MetaDataUtils.loadParentForeignKeys(repository, boTable);



        mrmTrustSettings = MetaDataUtils.getTrustSettingsForColumns(repository, this.boTable.getNonSystemColumns());



        isHmBo = this.boTable.isHmTable();



        smosId = HubStateUtil.getSmosId(repository.getSystems());



    }





    /**
     * A null or empty rowid list returns early and leaves boList null, so generateBvtForTable
     * writes nothing. Finding no base objects for the given rowids throws SIP-22130.
     */
    private void loadWorkspace(Deala dealaObject) throws Exception



    {



        if (this.rowidObjects == null || this.rowidObjects.isEmpty())



            return;



        this.boList = BaseObjectQueries



                .findBaseObjectByRowids(null, dealaObject, this.boTable.getName(), TableType.XREF, null,



                this.rowidObjects.toArray(new String[this.rowidObjects.size()]));



        if ((this.boList == null) || (this.boList.isEmpty())) {



            throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("SIP-22130", this.rowidObjects, null, null);



        }



        if (this.useHxrf) {



            this.historyXrefs =



                    BaseObjectQueries.findXrefHistoryByPeriod(null, dealaObject, new MrmTableQueryHelper(this.boTable),



                    this.rowidObjects, this.historyDate, null);



            if (this.historyXrefs == null) {



                throw new DataAccessException("SIP-22130", this.rowidObjects, null, null);



            }



            // Groups history rows by rowid object. For example, rows for objects A, A and B give A
            // with two rows and B with one.
            for (XrefRow histRow : historyXrefs) {



                if (!this.historyXrefMap.containsKey(histRow.getRowidObject())) {



                    this.historyXrefMap.put(histRow.getRowidObject(), new ArrayList<>());



                }



                this.historyXrefMap.get(histRow.getRowidObject()).add(histRow);



            }



        }



    }





    /**
     * The connection is closed by try-with-resources once generation finishes. The BVT table name
     * is returned whether or not any rows were produced.
     */
    public String process(FlyoverData flyoverData) throws Exception



    {



        try (Connection conn = connData.getDatabaseConnection()) {



            Deala dealaObject = new Deala(conn, this.repository);



            this.initConfig(this.repository);



            this.loadWorkspace(dealaObject);



            return this.generateBvtForTable(dealaObject, flyoverData);



        }



    }





    private String generateBvtForTable(Deala dealaObject, FlyoverData flyoverData) throws Exception



    {



        BvtHelper bvt;



        if (this.versioning) {



            // A versioned table with no effective date is evaluated as of the current time.
            if (this.effectiveDate == null) {



                this.effectiveDate = new Timestamp(System.currentTimeMillis());



            }



        }



        bvt = new BvtHelper(this.mrmTrustSettings, this.boTable, this.xrefMrmTable);



        Map<BaseObjectRow, List<TrustWinner>> boMapWinners = new LinkedHashMap<>();



        if ((this.boList == null) || (this.boList.size() <= 0)) {



            return this.bvtTableName;



        }





        for (BaseObjectRow boRow : this.boList) {



            // Trust is computed from current xrefs when there is no history date or the table is
            // not versioned. In that case any loaded history rows are not used.
            if ((this.historyDate == null) || (!this.versioning)) {



                this.winners =



                        bvt.calculateTrustWinners(java.util.Collections.singletonList(boRow), this.effectiveDate, HubStateIndicator.PENDING.getValue());



            } else {



                List<XrefRow> xrefs = this.historyXrefMap.get(boRow.getRowidObject());



                // An object with no history rows gets no map entry, so no BVT row is produced for
                // it.
                if (xrefs == null) {



                    continue;



                }



                // A deleted base object may be switched to active before its hub state is
                // processed below.
                this.reActivateStateForHistory(boRow, xrefs);



                this.winners = bvt.calculateTrustWinners(xrefs, this.effectiveDate, this.historyDate, HubStateIndicator.PENDING.getValue());



            }



            boMapWinners.put(boRow, this.winners);



        }





        // Foreign-key values are processed across all collected winners in a single call before
        // any rows are built.
        FksValueProcessor.processFKValues(boMapWinners, this.foreignKeyByColumnName, dealaObject);





        for (Map.Entry<BaseObjectRow, List<TrustWinner>> entry : boMapWinners.entrySet()) {



            BaseObjectRow boRow = entry.getKey();



            this.winners = entry.getValue();



            // Hub-state adjustments run for every object, including those skipped below for having
            // no winners.
            HubStateUtil.overrideBoHubState(boRow, this.smosId, this.effectiveDate, this.historyDate);



            HubStateUtil.confirmActiveBoHubState(boRow, this.effectiveDate, this.historyDate);



            if ((this.winners == null) || (this.winners.size() <= 0)) {



                continue;



            }



            List<String> tempBvtColNames = getTempBvtColumnNames(this.boTable);



            // The insert SQL is built only once per FlyoverData, and that same call fills
            // columnIndexMap.
            if (flyoverData.getInsertSql() == null) {



                flyoverData.setInsertSql(getBatchSql(this.bvtTableName, tempBvtColNames));



            }



            Map<String, Object> winnerColsMap = new HashMap<>();



            // If two winners share a column name, the later one's value replaces the earlier one.
            for (TrustWinner winner : this.winners) {



                winnerColsMap.put(winner.getColumnName(), winner.getWinValue());



            }



            Map<Integer, Object> valuesMap = new HashMap<>(tempBvtColNames.size());



            // Each BVT column takes the winner's value if one exists, otherwise the base object's
            // own value. The value is keyed by parameter position, so ROWID_OBJECT, the 11th name
            // in the list, lands at position 11. containsKey is used so that a winner whose value
            // is null still overrides the base value.
            for (String columnName : tempBvtColNames) {



                if (winnerColsMap.containsKey(columnName)) {



                    valuesMap.put(this.columnIndexMap.get(columnName), winnerColsMap.get(columnName));



                } else {



                    valuesMap.put(this.columnIndexMap.get(columnName), boRow.get(columnName));



                }



            }



            flyoverData.getValues().add(valuesMap);



        }



        return this.bvtTableName;



    }





    /**
     * Acts only on deleted base objects. Such an object is set active when at least one of its
     * xrefs both covers effectiveDate and is itself active.
     */
    private void reActivateStateForHistory(BaseObjectRow boRow, List<XrefRow> xrefs) {



        if (!HubStateUtil.isDeleted(boRow)) {



            return;



        }



        boolean hasActiveXref = false;



        for (XrefRow xref : xrefs) {



            if (xref.isIncludesEffectiveDate(this.effectiveDate) && (HubStateUtil.isActive(xref))) {



                hasActiveXref = true;



                break;



            }



        }



        if (hasActiveXref) {



            boRow.setHubStateIndicator(HubStateIndicator.ACTIVE.getValue());



        }



    }





    /**
     * Columns [A, B] with table T give "INSERT INTO T(A, B) VALUES (? , ? )". Each column is
     * recorded at 1-based position 1 or 2, because indx is incremented before it is stored.
     */
    private String getBatchSql(String bvtTable, List<String> columns) throws Exception {



        int indx = 0;



        StringBuffer columnsBuffer = new StringBuffer("(");



        StringBuffer valuesBuffer = new StringBuffer(" VALUES (");



        String sqlStatement = "INSERT INTO " + bvtTable;



        for (String columnName : columns) {



            if (indx != 0) {



                columnsBuffer.append(", ");



                valuesBuffer.append(", ");



            }



            columnsBuffer.append(columnName);



            valuesBuffer.append("? ");



            indx++;



            this.columnIndexMap.put(columnName, indx);



        }





        columnsBuffer.append(")");



        valuesBuffer.append(")");





        sqlStatement += columnsBuffer.toString() + valuesBuffer.toString();



        return sqlStatement;



    }





    public static final long GEN_FOR_SEARCH_THRESHOLD = 10001;


    /**
     * Set only when a history date is given. It controls whether loadWorkspace reads history
     * xrefs.
     */
    boolean useHxrf = false;


    MrmTable boTable = null;


    private MrmTable xrefMrmTable;


    private boolean versioning = false;


    private Map<String, ForeignKey> foreignKeyByColumnName;


    private Map<String, MrmSystemColumnTrust> mrmTrustSettings;


    private MrmRepository repository;


    String bvtTableName = null;


    Timestamp historyDate = null;


    Timestamp effectiveDate = null;


    /**
     * Rowid object to its history xref rows, filled by loadWorkspace.
     */
    Map<Object, List<XrefRow>> historyXrefMap = new HashMap<>();


    /**
     * Column name to 1-based parameter index, filled by getBatchSql.
     */
    Map<String, Integer> columnIndexMap = new HashMap<>();


    public List<BaseObjectRow> boList;


    public List<XrefRow> historyXrefs;


    /**
     * Reused as scratch state for each base object during generation.
     */
    public List<TrustWinner> winners;


    private boolean isHmBo;


    private String smosId;


    private List<String> rowidObjects;


    private ConnectionData connData;





    /**
     * Returns the 14 fixed system columns in a set order, followed by the table's non-system
     * columns in the order the table gives them. A null non-system list yields only the 14 fixed
     * columns.
     */
    public static List<String> getTempBvtColumnNames(MrmTable mrmBoTable) {



        List<String> bvtColumns = new ArrayList<>();



        bvtColumns.add("HIST_CREATE_DATE");



        bvtColumns.add("DIRTY_IND");



        bvtColumns.add("INTERACTION_ID");



        bvtColumns.add("DELETED_DATE");



        bvtColumns.add("LAST_ROWID_SYSTEM");



        bvtColumns.add("CONSOLIDATION_IND");



        bvtColumns.add("LAST_UPDATE_DATE");



        bvtColumns.add("DELETED_BY");



        bvtColumns.add("DELETED_IND");



        bvtColumns.add("CREATOR");



        bvtColumns.add("ROWID_OBJECT");



        bvtColumns.add("UPDATED_BY");



        bvtColumns.add("CREATE_DATE");



        bvtColumns.add("HUB_STATE_IND");





        List<MrmColumn> nonSystColumns = mrmBoTable.getNonSystemColumns();



        if (nonSystColumns != null) {



            for (MrmColumn mrmCol : nonSystColumns) {



                bvtColumns.add(mrmCol.getName());



            }



        }





        return bvtColumns;



    }


}
