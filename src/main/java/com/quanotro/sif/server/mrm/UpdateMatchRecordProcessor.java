/*
 * Records or refreshes a match pair between two records of a base object in that object's match
 * table. `process` resolves both record keys to rowids and stops early when they are the same
 * record. It then locks both base-object rows, loads any existing match rows for the pair and
 * checks that their interaction IDs agree with the request. Each existing match row is then
 * updated, or a single new row is inserted when none exists, with the SQL built by the two builder
 * helpers. Database and repository failures reach the caller as `SipRuntimeException` codes.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchRecord;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.UpdateMatchRecordRequest;
import com.quanotro.sif.message.mrm.UpdateMatchRecordResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UpdateMatchRecordProcessor
    extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(UpdateMatchRecordProcessor.class);

    /**
     * Timer that `process` starts at entry and restarts after the "Validation" lap, so the "Data"
     * lap covers only the write phase.
     */
    private SifPerformanceLogger perfLog;

    {
        perfLog = new SifPerformanceLogger("quanotro.performance.sif.UpdateMatchRecord");
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        // Callers need the UPDATE privilege to run this request.
        return PrivilegeType.UPDATE;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest quanotroRequest) {
        perfLog.start();
        UpdateMatchRecordRequest request = (UpdateMatchRecordRequest) quanotroRequest;
        UpdateMatchRecordResponse response = new UpdateMatchRecordResponse();

        SifTable sifTable = table();
        // Match rows exist only for base objects, so any other table is rejected with the object
        // UID in the error.
        if (!sifTable.isBaseObject()) {
            throw new SipRuntimeException("SIP-14375", (Object) request.getQuanotroObjectUid(), (Object) null);
        }
        if (request.getRecordKey() == null || request.getMatchedRecordKey() == null) {
            throw new SipRuntimeException("SIP-14506");
        }
        // Equal rowids mean both keys already point to one base-object record, so no match row is
        // written and only a message is returned.
        String rowid = table().rowid(request.getRecordKey());
        String matchedRowid = table().rowid(request.getMatchedRecordKey());
        if (rowid.equals(matchedRowid)) {
            response.setMessage("Records already merged together. Match record not created.");
            return response;
        }

        // The resolved rowids are written back into the request keys, so `ensureRowidPresent` can
        // skip its source-key lookup when the insert is built.
        request.getRecordKey().setRowid(rowid);
        request.getMatchedRecordKey().setRowid(matchedRowid);
        // `dam` loads match rows through the connection data, while `conn` carries the `Deala`
        // locks and is closed when the try block ends.
        final DataAccessManager dam = new DataAccessManager(getConnectionData());
        try (Connection conn = getConnectionData().getDatabaseConnection()) {
            MrmRepository repos = null;
            Deala deala = null;
            try {
                repos = MetaDataUtils.getMrmRepository(getConnectionData());
                deala = new Deala(conn, repos);
                // Both base-object rows are loaded only so they can be passed to `lock`.
                BaseObjectRow rowidBO =
                    BaseObjectQueries.findBaseObjectByRowid(null, deala, table().baseObject().getPhysicalName(), rowid);
                BaseObjectRow matchedRowidBO =
                        BaseObjectQueries.findBaseObjectByRowid(null, deala, table().baseObject().getPhysicalName(), matchedRowid);

                // lock the two records
                deala.lock(rowid.compareTo(matchedRowid) < 0 ? rowidBO : matchedRowidBO, table().rowid(), UpdateMatchRecordProcessor.class.getName(), null);
                // The two calls lock the smaller rowid first and the larger second, by string
                // order, so two requests on the same pair take their locks in the same order. For
                // example, with rowid "9" and matched rowid "100", "100" is locked first because
                // "1" sorts before "9".
                deala.lock(rowid.compareTo(matchedRowid) > 0 ? rowidBO : matchedRowidBO, table().rowid(), UpdateMatchRecordProcessor.class.getName(), null);
                // May return several rows for one pair, as the note in
                // `checkInteractionIDsOfMatchRecords` says.
                List<ObjectDataObject> matchRecords =
                    dam.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaMatchRecord(
                        sifTable.baseObject().getMetaData(), rowid, matchedRowid));
                perfLog.debugLapTime("Validation");
                perfLog.start();
                // A null or empty result leads to one insert. Otherwise every loaded row is
                // updated and nothing is inserted.
                if (matchRecords != null && matchRecords.size() > 0) {
                    // Runs before any write, so an interaction ID mismatch leaves every match row
                    // unchanged.
                    checkInteractionIDsOfMatchRecords(matchRecords, request.getInteractionId());
                    for (ObjectDataObject matchRecord : matchRecords) {
                        createOrUpdateMatchRecord(matchRecord, request, deala);
                    }
                } else {
                    createOrUpdateMatchRecord(null, request, deala);
                }
            } catch (ReposException e) {
                // The repository failure becomes a `DataAccessException`, which the outer catch
                // wraps as SIP-14159.
                String errMsg = "Error loading repository: ";
                log.error(errMsg, e);
                throw new DataAccessException(errMsg + e.getMessage());
            } finally {
                // Unlocking in `finally` releases both locks on success and on failure. An unlock
                // failure throws from `finally` and so replaces any exception already in flight.
                if (deala != null) {
                    try {
                        deala.unlock();
                    } catch (Exception e) {
                        throw new DataAccessException("Failed to unlock " + e.getMessage());
                    }
                }
            }

            perfLog.debugLapTime("Data");
            response.setMessage("Match record successfully created or updated.");

        } catch (SipRuntimeException e) {
            // Rethrown unchanged, because the next catch also matches `RuntimeException` and would
            // otherwise rewrap codes such as SIP-14526 or SIP-14325 as SIP-14159.
            throw e;
        } catch (RuntimeException | DataAccessException | SQLException e) {
            throw new SipRuntimeException("SIP-14159", UpdateMatchRecordRequest.class.getName(), null, e);
        }

        // Total time is logged only when the request succeeds.
        perfLog.debugTotalTime();
        return response;
    }

    /**
     * Validation : Check if the updateMatchRecord request's interactionId matches the interactionID of all
     * existing MatchRecords. If doesn't match then throw an exception.
     *
     * @throws DataAccessException
     */
    private void checkInteractionIDsOfMatchRecords(List<ObjectDataObject> matchRecords, String interactionId) throws DataAccessException {
        String interactionIDOfMatchRecord;
        // A null request ID becomes "", so it fails against any match row whose stored interaction
        // ID is non-empty. For example, a stored "42" and a null request ID give "" versus "42",
        // which throws SIP-14526.
        String trimmedInteractionID = StringUtils.trimToEmpty(interactionId);
        //match records number can be greater than 1 if current rowid and rowid matched refer more than one match records. (manual and automerge)
        for (ObjectDataObject matchRecord : matchRecords) {//check interactionID of all match records. In most cases there is only one matchRecord
            Object value = matchRecord.getColumnObject("INTERACTION_ID");
            if (value == null) {// If value is null, then there is no need to check that equality
                continue;
            }
            // The column value is compared by its text form, whatever its stored type.
            interactionIDOfMatchRecord = String.valueOf(value);
            if (StringUtil.isEmpty(interactionIDOfMatchRecord)) {// If interactionID is empty, then there is no need to check that equality
                continue;
            }
            // Both sides are trimmed, so a stored " 42 " matches a request ID of "42".
            interactionIDOfMatchRecord = interactionIDOfMatchRecord.trim();
            if (!trimmedInteractionID.equals(interactionIDOfMatchRecord)) {
                throw new SipRuntimeException("SIP-14526");
            }
        }
    }

    /**
     * Updates the given match row, or inserts a new one when `matchRecord` is null. The statement
     * runs on a new connection, separate from the one that holds the locks.
     */
    private void createOrUpdateMatchRecord(ObjectDataObject matchRecord, UpdateMatchRecordRequest request, Deala deala)
        throws DataAccessException {
        Connection conn = null;
        Statement statement = null;

        String matchRuleRowid = null;
        // "PUT" marks a request without a match rule. The update builder then leaves
        // ROWID_MATCH_RULE unchanged, while the insert builder writes "PUT" into that column.
        if (StringUtil.isEmpty(request.getMatchRuleUid())) {
            matchRuleRowid = "PUT";
        } else {
            matchRuleRowid = getMatchRuleRowId(request.getMatchRuleUid());
        }
        try {
            conn = getConnectionData().getDatabaseConnection();
            statement = conn.createStatement();

            SqlBuilderFactory sqlBuilderFactory = connectionData.getSqlBuilderFactory();

            String boTableName = table().baseObject().getPhysicalName();
            final SqlStatementBuilder updateOrInsert = matchRecord != null ? 
            		buildUpdateStatementBuilder(matchRecord, request, matchRuleRowid, sqlBuilderFactory, boTableName) :
            		buildInsertStatementBuilder(request, deala, matchRuleRowid, sqlBuilderFactory, boTableName);
            log.debug("Executing SQL for match record update: " + updateOrInsert.getSqlStatement());
            // The builder's SQL text is run as a plain statement, and the affected row count is
            // not checked.
            statement.executeUpdate(updateOrInsert.getSqlStatement());
        } catch (SQLException e) {
            // The error names the pair: taken from the loaded row when updating, or from the
            // request keys when inserting.
            String rowids = matchRecord != null
                    ? (String) matchRecord.getColumnObject("ROWID_OBJECT") + ", " + (String) matchRecord.getColumnObject("ROWID_OBJECT_MATCHED")
                    : request.getRecordKey().getRowid() + ", " + request.getMatchedRecordKey().getRowid();
            throw new SipRuntimeException(
                "SIP-14325",
                 new String[] { rowids }, null,
                    null);
        } finally {
            // Runs on every path, so the per-row connection and statement are closed even when
            // execution fails.
            DBUtil.closeQuietly(conn, statement, null);
        }
        
    }

    /**
     * Builds an UPDATE on the base object's match table, whose name is the physical name plus the
     * MATCHED suffix. Flags are written as "1" or "0".
     */
    private UpdateStatementBuilder buildUpdateStatementBuilder(ObjectDataObject matchRecord, UpdateMatchRecordRequest request,
                                                               String matchRuleRowid, SqlBuilderFactory sqlBuilderFactory, String boTableName)
    		throws DataAccessException {
        UpdateStatementBuilder matchRecordUpdate = sqlBuilderFactory.createUpdateStatementBuilder();
        matchRecordUpdate.setTableToUpdate(boTableName + TableType.MATCHED.getTableSuffix());
        matchRecordUpdate.addValueToSet("AUTOMERGE_IND", request.isAutomerge() ? "1" : "0");

        matchRecordUpdate.addValueToSet("MATCH_REVERSE_IND", request.isMatchReverse() ? "1" : "0");
        String username = getUsername();
        if (StringUtils.isNotEmpty(username)) {
            matchRecordUpdate.addValueToSet("UPDATED_BY", username);
        }
        // An empty task ID clears ROWID_TASK, so this update unlinks any task already recorded on
        // the row.
        if (StringUtil.isEmpty(request.getTaskId())) {
            matchRecordUpdate.addValueToSetToNull("ROWID_TASK");
        } else {
            matchRecordUpdate.addValueToSet("ROWID_TASK", request.getTaskId().trim());
        }
        // The interaction ID is written only when present, so an empty request value leaves the
        // stored one unchanged.
        if (!StringUtil.isEmpty(request.getInteractionId())) {
            matchRecordUpdate.addValueToSet("INTERACTION_ID", request.getInteractionId());
        }
        matchRecordUpdate.addValueToSetToToday("LAST_UPDATE_DATE");

        if (!matchRuleRowid.equals("PUT")) {
            matchRecordUpdate.addValueToSet("ROWID_MATCH_RULE", matchRuleRowid);
        }

        matchRecordUpdate.getWhereClause().addOpenBracket();

        // The key values come from the loaded row rather than the request, so the statement
        // targets exactly the row that was read. The bracketed clause has the form `(ROWID_OBJECT
        // = a AND ROWID_OBJECT_MATCHED = b)`.
        matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(
                new SimpleColumn("ROWID_OBJECT"),
                ComparisonOperator.EQUALS, (String) matchRecord.getColumnObject("ROWID_OBJECT"));

        matchRecordUpdate.getWhereClause().addLogicalOperator(LogicalOperator.AND);

        matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(
                new SimpleColumn("ROWID_OBJECT_MATCHED"),
                ComparisonOperator.EQUALS, (String) matchRecord.getColumnObject("ROWID_OBJECT_MATCHED"));

        matchRecordUpdate.getWhereClause().addCloseBracket();
        
        return matchRecordUpdate;
	}
    
	/**
	 * Builds an INSERT into the same match table. Columns and values are added in pairs, so each
	 * `addToColumnList` must be followed by its matching `addToValueList`.
	 */
	private InsertStatementBuilder buildInsertStatementBuilder(UpdateMatchRecordRequest request, Deala deala,
			String matchRuleRowid, SqlBuilderFactory sqlBuilderFactory, String boTableName) {
        InsertStatementBuilder matchRecordInsert = sqlBuilderFactory.createInsertStatementBuilder();
        matchRecordInsert.setTableToInsertInto(boTableName + TableType.MATCHED.getTableSuffix());

        String userName = getUsername();
        if (StringUtils.isNotEmpty(userName)) {
            matchRecordInsert.addToColumnList("CREATOR");
            matchRecordInsert.addToValueList(userName);
        }

        RecordKey requestRecordKey = request.getRecordKey();
        // Fills in a missing rowid from the source key before its value is read on the next lines.
        // It throws when no rowid can be found.
        ensureRowidPresent(boTableName, requestRecordKey, deala);
        matchRecordInsert.addToColumnList("ROWID_OBJECT");
        matchRecordInsert.addToValueList(requestRecordKey.getRowid());

        RecordKey matchedRecordKey = request.getMatchedRecordKey();
        ensureRowidPresent(boTableName, matchedRecordKey, deala);
        matchRecordInsert.addToColumnList("ROWID_OBJECT_MATCHED");
        matchRecordInsert.addToValueList(matchedRecordKey.getRowid());

        matchRecordInsert.addToColumnList("AUTOMERGE_IND");
        matchRecordInsert.addToValueList(request.isAutomerge() ? "1" : "0");
        matchRecordInsert.addToColumnList("MATCH_REVERSE_IND");
        matchRecordInsert.addToValueList(request.isMatchReverse() ? "1" : "0");
        // Always written, including the "PUT" marker when the request names no rule.
        matchRecordInsert.addToColumnList("ROWID_MATCH_RULE");
        matchRecordInsert.addToValueList(matchRuleRowid);
        // Task and interaction IDs are added trimmed, and only when non-empty. Otherwise the
        // columns are left out of the insert.
        if (!StringUtil.isEmpty(request.getTaskId())) {
            matchRecordInsert.addToColumnList("ROWID_TASK");
            matchRecordInsert.addToValueList(request.getTaskId().trim());
        }
        if (!StringUtil.isEmpty(request.getInteractionId())) {
            matchRecordInsert.addToColumnList("INTERACTION_ID");
            matchRecordInsert.addToValueList(request.getInteractionId().trim());
        }
        
        return matchRecordInsert;
	}

    /**
     * Makes sure the key has a rowid, looking one up by system name and source key when it is
     * missing. The found rowid is set on the key, which changes the request. An empty lookup
     * result, or a row whose ROWID_OBJECT is null, throws SIP-14524 with the system and key. A key
     * that lacks either value throws SIP-14523.
     */
    private static void ensureRowidPresent(String boName, RecordKey original, Deala deala) {
        // if we have rowid present, there is no need to run a query.
        if (original.getRowid() != null) {
             return;
        }
        if (original.getSourceKey() != null && original.getSystemName() != null) {
            Row row = null;
            Object[] parms = new Object[] { original.getSystemName(), original.getSourceKey() };
            try {
                row = BaseObjectQueries.findRowidObjectBySourceKeyAndRowidSys(null, deala, boName, original.getSystemName(), original.getSourceKey(), null);
            } catch (SQLException e) {
                // A database failure in the lookup is reported under the same code as a missing
                // row, with the SQL cause attached.
                throw new SipRuntimeException("SIP-14524", parms, null, e);
            }
            String rowid = null;
            if (row != null) {
                rowid = row.getString("ROWID_OBJECT");
                if (rowid != null) {
                    original.setRowid(rowid);
                    return;
                }
            }
            throw new SipRuntimeException("SIP-14524", (Object) parms, (Object) null);
        } else {
            throw new SipRuntimeException("SIP-14523");
        }
    }
}
