/*
 * Removes the match-table rows that pair one base object record with each record in a list, in
 * both directions, and then deletes any task left with no match rows. The process method first
 * checks the request, then builds a single where clause covering every pair. It locks all involved
 * base object rows in sorted order through a Deala, and reads the ROWID_TASK values that the
 * clause selects. It then deletes the matched rows with that same clause and checks each collected
 * task for remaining match rows. The locks are released in the finally block, and the base object
 * rows themselves are never changed.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class RemoveMatchedRecordsProcessor extends RequestProcessorAdaptor {
    private static final Logger log = Logger.getLogger(RemoveMatchedRecordsProcessor.class);

    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.FlagForAutomerge");

    /**
     * Passed as the argument of the SIP-14123 error when the request has the wrong type.
     */
    public static final String REMOVEMATCHEDRECORDS_REQUEST = "REMOVEMATCHEDRECORDS";

    /**
     * This call requires MERGE resource privileges
     */
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.MERGE;
    }

    /**
     * Removes the match records between one base object record and the given list of records,
     * and deletes the match tasks that no longer have any match records.
     */
    public QuanotroResponse process(final QuanotroRequest request) {
        // Timing starts before validation, so the "Validation" lap covers the checks below.
        perfLog.start();
        // Validate
        if (!(request instanceof RemoveMatchedRecordsRequest)) {
            throw new SipRuntimeException("SIP-14123", REMOVEMATCHEDRECORDS_REQUEST, null, null);
        }

        // The type check runs first so that the casts below cannot fail; a null record key gives
        // SIP-14512 and an empty key list gives SIP-14526.
        if (((RemoveMatchedRecordsRequest) request).getRecordKey() == null) {
            throw new SipRuntimeException("SIP-14512");
        }

        if (((RemoveMatchedRecordsRequest) request).getRecordKeyList().isEmpty()) {
            throw new SipRuntimeException("SIP-14526");
        }
        final RemoveMatchedRecordsRequest removeRequest = (RemoveMatchedRecordsRequest) request;
        final RemoveMatchedRecordsResponse removeResponse = new RemoveMatchedRecordsResponse();
        // Rowid of the record whose matches are removed; it is the first entry to lock and also
        // the argument of SIP-14333 on failure.
        final String removeRecordRowid = table().rowid(removeRequest.getRecordKey());
        final List<String> rowidsToLock = new ArrayList<String>();
        rowidsToLock.add(removeRecordRowid);

        // Declared outside the try block so that the finally block can unlock whatever was locked,
        // even when a later step fails.
        Deala deala = null;
        try (final Connection conn = getConnectionData().getDatabaseConnection();) {
            perfLog.debugLapTime("Validation");
            // One clause is shared by the select and the delete, so the tasks collected are
            // exactly those of the rows that get deleted.
            final WhereClause whereClause = ((ConnectionDataDetails) getConnectionData())
                    .getSqlBuilderFactory().createWhereClause();

            // For each listed record B the clause gets ROWID_OBJECT = A AND ROWID_OBJECT_MATCHED =
            // B OR ROWID_OBJECT = B AND ROWID_OBJECT_MATCHED = A, joined to the previous pair by
            // OR; with keys B1 and B2 it covers (A,B1), (B1,A), (A,B2) and (B2,A). A match row is
            // therefore removed whichever of the two records is stored as ROWID_OBJECT.
            for (int i = 0; i < removeRequest.getRecordKeyList().size(); i++) {
                final String secondRowid = table().rowid(
                        removeRequest.getRecordKeyList().get(i));

                // Following is being done in order to lock candidates in a
                // predictable fashion - so that there are no deadlocks
                rowidsToLock.add(secondRowid);

                // where clause at the match table:
                if (i != 0) { whereClause.addLogicalOperator(LogicalOperator.OR); }
                whereClause.addStringPrimaryKeyComparison(
                        new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS,
                        removeRecordRowid);

                whereClause.addLogicalOperator(LogicalOperator.AND);

                whereClause.addStringPrimaryKeyComparison(new SimpleColumn(
                        "ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS,
                        secondRowid);

                whereClause.addLogicalOperator(LogicalOperator.OR);

                whereClause.addStringPrimaryKeyComparison(
                        new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS,
                        secondRowid);

                whereClause.addLogicalOperator(LogicalOperator.AND);

                whereClause.addStringPrimaryKeyComparison(new SimpleColumn(
                        "ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS,
                        removeRecordRowid);
            }
            perfLog.start();
            final MrmRepository repos;
            try {
                // A repository load failure is logged and rethrown as DataAccessException, which
                // the outer catch turns into SIP-14334.
                repos = MetaDataUtils.getMrmRepository(getConnectionData());
            } catch (ReposException reposException) {
                String errMsg = "Error loading repository: ";
                log.error(errMsg, reposException);
                throw new DataAccessException(errMsg + reposException.getMessage());
            }
            deala = new Deala(conn, repos);
            // Sorting gives every caller the same lock order over the same rowids, which is what
            // keeps two overlapping requests from deadlocking.
            Collections.sort(rowidsToLock);
            for (String rowidToLock : rowidsToLock) {
                // Each rowid is first resolved to its base object row, because the lock call takes
                // the row rather than the rowid string.
                BaseObjectRow rowid = BaseObjectQueries.findBaseObjectByRowid(null, deala, table()
                        .baseObject().getPhysicalName(), rowidToLock);
                deala.lock(rowid, table().rowid(), RemoveMatchedRecordsProcessor.class.getName(), null);
            }
            // The task rowids must be read before the delete, since the ROWID_TASK values
            // disappear together with the match rows; null values are skipped.
            final Collection<String> taskRowIds = new ArrayList<String>();

            try (Statement statement = conn.createStatement()) {
                // Only the match table is touched; the base object records stay as they are.
                // The tasks referenced by the removed match records are collected first.

                {
                    final SelectStatementBuilder selectMatchRecord = ((ConnectionDataDetails) getConnectionData())
                            .getSqlBuilderFactory().createSelectStatementBuilder();
                    // The match table name is the base object table name plus the MATCHED suffix,
                    // and the delete below uses the same name.
                    selectMatchRecord.addToFromList(table().baseObject().getMetaData().getTableName()
                            + TableType.MATCHED.getTableSuffix());
                    selectMatchRecord.addToSelectList("ROWID_TASK");
                    selectMatchRecord.setWhereClause(whereClause);

                    log.debug("Executing SQL to get ROWID_TASK from [BO]_MTCH: "
                            + selectMatchRecord.getSqlStatement());
                    try (final ResultSet rs = statement.executeQuery(selectMatchRecord.getSqlStatement())) {
                        while (rs.next()) {
                            final String taskRowid = rs.getString(1);
                            if (taskRowid != null) {
                                taskRowIds.add(taskRowid);
                            }
                        }
                    }
                }

                // Finally delete the match records in the match table with the where clause.
                final DeleteStatementBuilder deleteMatchRecord = ((ConnectionDataDetails) getConnectionData())
                        .getSqlBuilderFactory().createDeleteStatementBuilder();

                deleteMatchRecord.setTableToDeleteFrom(table().baseObject().getMetaData().getTableName()
                        + TableType.MATCHED.getTableSuffix());
                deleteMatchRecord.setWhereClause(whereClause);
                log.debug("Executing SQL for delete match record: " + deleteMatchRecord.getSqlStatement());

                // The delete runs on the same connection and with the same clause as the select
                // above.
                statement.executeUpdate(deleteMatchRecord.getSqlStatement());
            }
            final DataAccessManager dam = new DataAccessManager(getConnectionData());
            final StringBuilder sql = new StringBuilder();
            sql.append("select 1 from ");
            sql.append(table().baseObject().getMetaData().getTableName());
            sql.append(TableType.MATCHED.getTableSuffix());
            // Finds any match row still pointing at a task; the value selected does not matter,
            // only whether a row exists.
            sql.append(" where rowid_task=? ");

            try (PreparedStatement prepSt = conn.prepareStatement(sql.toString())) {
                for (String taskRowid : taskRowIds) {
                    prepSt.setString(1, taskRowid);
                    try (ResultSet prepRs = prepSt.executeQuery()) {
                        // No remaining row means that the removal just made left the task with
                        // nothing to review, so the task is deleted.
                        if (!prepRs.next()) {
                            // task without ANY other match records. Delete it.
                            SipTaskUtility.deleteTask(dam, taskRowid);
                        }
                    }
                }
            }
            removeResponse.setMessage("Matched records successfully removed.");
            perfLog.debugTotalTime();
            return removeResponse;
        } catch (SQLException sqlEx) {
            throw new SipRuntimeException("SIP-14333", new String[] { removeRecordRowid }, null, null);
        } catch (DataAccessException daEx) {
            throw new SipRuntimeException("SIP-14334", null, null, daEx);
        } finally {
            // Unlocking happens on both success and failure; if the unlock fails, its SIP-14333
            // replaces the returned response or any exception already on its way out.
            if (deala != null) {
                try {
                    deala.unlock();
                } catch (Exception unlockEx) {
                    throw new SipRuntimeException("SIP-14333", new String[] { removeRecordRowid }, null,
                            null);
                }
            }
        }
    }
}
