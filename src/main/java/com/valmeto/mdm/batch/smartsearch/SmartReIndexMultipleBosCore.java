/*
 * Re-indexes a driving table whose rows belong to several base objects. For a block, it reads the
 * distinct BO_NAME values and opens one query stream per name. For each row it builds a uid from
 * that row's BO name and values from that BO's searchable columns plus LAST_UPDATE_DATE. The
 * template filters rows by block and BO name and left-joins the BO table, so driving rows without
 * a matching BO row still come back, with null BO columns.
 */
package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sss.ReIndexValue;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

class SmartReIndexMultipleBosCore extends SmartReIndexCore {
    private static final Logger LOGGER = Logger.getLogger(SmartReIndexMultipleBosCore.class);
    /**
     * %1$s, %2$s and %3$s are filled by getSelectSql. The two parameters are bound as block then
     * BO name, matching the arguments given to queryStream.
     */
    private static final String SELECT_TEMPLATE = "SELECT lsso.ROWID_OBJECT, lsso.BO_NAME, lsso.SSS_IND, %1$s" +
            " FROM %2$s lsso" +
            " LEFT OUTER JOIN %3$s bo ON lsso.ROWID_OBJECT = bo.ROWID_OBJECT" +
            " WHERE lsso.BLOCK=? AND lsso.BO_NAME = ?";
    private String selectFromDrivingTable = null;

    protected SmartReIndexMultipleBosCore(ConnectionData connectionData, MrmRepository mrmRepository, MrmTable mrmTable) throws DataAccessException, SQLException {
        super(connectionData, mrmRepository, mrmTable);
        this.selectFromDrivingTable = String.format("SELECT DISTINCT %s FROM %s WHERE BLOCK=?", SmartReIndexWorker.SSS_BO_COLUMN, drivingTableName);
    }


    @Override
    protected String getSqlTemplate() {
        return SELECT_TEMPLATE;
    }

    @Override
    protected String getUid(Row row) {
        // When the row has no BO_NAME column, the name stays null. When the column is present but
        // blank, the table's own name is used.
        String boName = null;
        if (row.getFieldNames().contains(SmartReIndexWorker.SSS_BO_COLUMN)) {
            boName = row.getString(SmartReIndexWorker.SSS_BO_COLUMN);
            if (StringUtils.isBlank(boName)) boName = mrmTable.getName();
        }
        return QuanotroObjectType.BASE_OBJECT.makeUid(boName);
    }

    @Override
    protected List<ReIndexValue> getValues(Row row) {
        // The searchable column set is chosen per row by its BO name, so each stream reads only
        // the columns of its own base object.
        Set<String> seachableColumnsNames = this.seachableColumns.get(row.getString(SmartReIndexWorker.SSS_BO_COLUMN));
        ArrayList<ReIndexValue> values = new ArrayList<>();
        for (String seachableColumn : seachableColumnsNames) {
            values.add(new ReIndexValue(seachableColumn, null, (Serializable) row.get(seachableColumn)));
        }
        values.add(new ReIndexValue("LAST_UPDATE_DATE", "LAST_UPDATE_DATE", (Serializable) row.get("LAST_UPDATE_DATE")));
        return values;
    }

    @Override
    protected void createStreams(long block) throws Exception {
        LOGGER.debug("creating source streams ...");
        // Collecting the names into a set gives one stream per distinct BO name.
        final Set<String> bos = new HashSet<>();
        List<Row> rows = this.deala.query(null, this.selectFromDrivingTable, block);
        for (Row row : rows) {
            bos.add(row.getString(SmartReIndexWorker.SSS_BO_COLUMN));
        }
        for (String boName : bos) {
            this.streamsSource.add(this.deala.queryStream(getSelectSql(boName), block, boName));
        }
    }

    @Override
    protected Logger getLogger() {
        return LOGGER;
    }


    @Override
    public boolean isMultiBO() {
        return true;
    }

}
