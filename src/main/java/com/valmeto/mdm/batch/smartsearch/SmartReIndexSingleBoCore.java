/*
 * Re-indexes a driving table that holds a single base object, using one query stream per block.
 * The uid and the set of searchable columns are computed once, in the constructor, from the table
 * name, and are reused for every row.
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
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

class SmartReIndexSingleBoCore extends SmartReIndexCore {
    private static final Logger LOGGER = Logger.getLogger(SmartReIndexSingleBoCore.class);
    /**
     * The state filter sits in the join condition, not in WHERE, so driving rows whose BO row is
     * missing or has another HUB_STATE_IND are still returned, with null BO columns.
     */
    private static final String SELECT_TEMPLATE = "SELECT lsso.ROWID_OBJECT, lsso.SSS_IND, %1$s" +
            " FROM %2$s lsso" +
            " LEFT OUTER JOIN %3$s bo ON lsso.ROWID_OBJECT = bo.ROWID_OBJECT AND bo.HUB_STATE_IND in (1 , 0)" +
            " WHERE lsso.BLOCK=?";

    private String uid;
    private Set<String> seachableColumnsNames;

    protected SmartReIndexSingleBoCore(ConnectionData connectionData, MrmRepository mrmRepository, MrmTable mrmTable) throws DataAccessException, SQLException {
        super(connectionData, mrmRepository, mrmTable);

        this.uid = QuanotroObjectType.BASE_OBJECT.makeUid(mrmTable.getName());
        this.seachableColumnsNames = this.seachableColumns.get(mrmTable.getName());
    }


    @Override
    protected String getSqlTemplate() {
        return SELECT_TEMPLATE;
    }

    @Override
    protected String getUid(Row row) {
        return this.uid;
    }

    @Override
    protected List<ReIndexValue> getValues(Row row) {
        List<ReIndexValue> values = new ArrayList<>();
        for (String seachableColumn : this.seachableColumnsNames) {
            values.add(new ReIndexValue(seachableColumn, null, (Serializable) row.get(seachableColumn)));
        }
        values.add(new ReIndexValue("LAST_UPDATE_DATE", "LAST_UPDATE_DATE", (Serializable) row.get("LAST_UPDATE_DATE")));
        return values;
    }

    @Override
    protected void createStreams(long block) throws Exception {
        LOGGER.debug("creating source stream ...");
        // Only the block is bound, unlike the multi-BO template, which also binds a BO name.
        this.streamsSource.add(this.deala.queryStream(getSelectSql(mrmTable.getName()), block));
    }

    @Override
    protected Logger getLogger() {
        return LOGGER;
    }
}
