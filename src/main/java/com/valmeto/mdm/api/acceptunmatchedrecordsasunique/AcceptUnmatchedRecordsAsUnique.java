/*
 * Selects records of one base object that have HUB_STATE_IND 1, CONSOLIDATION_IND 2 and no row in
 * the object's match table, and marks each as consolidated. When assignedRecordsOnly is set, only
 * records listed for the connected user in the merge-assignment table are picked. process gets the
 * SQL from AcceptUnmatchedRecordsAsUniqueQuery and runs it through loadRowsToProcess. It then
 * passes each row, wrapped by placeIntoArray, to Merge one record at a time. The connection used
 * for the query is closed before any state change begins.
 */
package com.valmeto.mdm.api.acceptunmatchedrecordsasunique;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AcceptUnmatchedRecordsAsUnique
{
    private final ConnectionData connectionData;
    private final ReposBaseObject baseObject;
    private final String boName;
    private final String boRowidTable;

    public AcceptUnmatchedRecordsAsUnique(ConnectionData aConnectionData, ReposBaseObject aBaseObject) {
        this.connectionData = aConnectionData;
        this.baseObject = aBaseObject;
        this.boName = aBaseObject.getPhysicalName();
        this.boRowidTable = aBaseObject.getPrimaryKey();
    }

    public int process(boolean assignedRecordsOnly) throws Exception {
        try {
            AcceptUnmatchedRecordsAsUniqueQuery query = new AcceptUnmatchedRecordsAsUniqueQuery();
            String selectSQL = query.getSelectForAPI(this.boName, assignedRecordsOnly);

            // The bind values built here must match the placeholders that getSelectForAPI emits,
            // and those placeholders exist only when assignedRecordsOnly is true.
            List<Row> rowsToProcess = loadRowsToProcess(selectSQL, assignedRecordsOnly);

            // Every selected record gets the same target state, so it is fixed once outside the
            // loop.
            ConsolidationId recordState = ConsolidationId.CONSOLIDATED;

            for (Row rowToProcess : rowsToProcess) {
                String[] arrayOfRowidObject = placeIntoArray(rowToProcess);

                // Each call gets a one-element array, so five selected rows give five separate
                // calls; if one throws, the later rows are left unchanged.
                Merge.setRecordStateProcess(this.connectionData, this.baseObject, arrayOfRowidObject, recordState);
            }

            // This is the number of rows the query selected, which equals the number of calls made
            // once the loop finishes.
            return rowsToProcess.size();
        } catch (Exception e) {
            // Every exception, checked or not, leaves as a SipRuntimeException with an empty code
            // that keeps the original message and cause.
            throw SipRuntimeException.createAlreadyExternalized("", e.getMessage(), null, e);
        }
    }

    private List<Row> loadRowsToProcess(String select, boolean assignedRecordsOnly)
            throws DataAccessException, SQLException, ReposException {

        // try-with-resources closes this connection as soon as the rows are read.
        try (Connection connection = this.connectionData.getDatabaseConnection()) {

            MrmRepository repository = MetaDataUtils.getMrmRepository(this.connectionData);

            Deala deala = new Deala(connection, repository);

            List<Object> arguments = new ArrayList<>();

            if (assignedRecordsOnly) {

                // The order matters: the query binds ROWID_USER first and ROWID_TABLE second.
                String rowidUser = connectionData.getConnectedUser().getPrimaryKey();
                rowidUser = MetaDataUtils.getFormatedRowidUser(rowidUser);;

                String rowidTable = MetaDataUtils.getFormatedRowidTable(this.boRowidTable);

                arguments.add(rowidUser);
                arguments.add(rowidTable);
            }

            // With assignedRecordsOnly false the list stays empty, which matches a statement that
            // has no placeholders.
            return deala.query(null, select, arguments.toArray());
        }
    }

    private String[] placeIntoArray(Row rowsToProcess) {

        String rowidObject = rowsToProcess.getString("ROWID_OBJECT");

        // Surrounding whitespace is stripped before the id is handed to Merge.
        rowidObject = rowidObject.trim();

        String[] array = {rowidObject};

        return array;
    }
}
