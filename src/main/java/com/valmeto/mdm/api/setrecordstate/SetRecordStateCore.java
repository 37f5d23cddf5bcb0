/*
 * Applies one consolidation state change to one base object record. The operation chosen from the
 * context's consolidation ID decides which steps run. The steps are: update the record's
 * indicator, reset the auto-merge flags, invalidate strip rows, delete match rows and retire their
 * tasks, queue accept-as-unique messages, and delete user merge assignments. Row updates and SQL
 * statements are handed to the context's Deala, and the caller flushes them. When smart search is
 * enabled and the input asks for it, the record is also re-indexed right away through its own
 * database connection.
 */
package com.valmeto.mdm.api.setrecordstate;

import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.batch.smartsearch.SmartReIndexService;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.task.TaskUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SetRecordStateCore {

	private static final Logger LOGGER = LogManager.getLogger(SetRecordStateCore.class);
	private final SetRecordStateContext context;
	private final RecordStateOperation recordStateOperation;
	private final SetRecordStateMessageQueueHandler mqHandler;

	public SetRecordStateCore(SetRecordStateContext aContext) {
		context = aContext;
		// The operation is fixed when the object is built, so one core applies the same
		// consolidation ID to every input it processes.
		recordStateOperation = RecordStateOperationFactory.getInstance(context.getConsolidationID());
		mqHandler = new SetRecordStateMessageQueueHandler(aContext);
	}

	public void process(SetRecordStateInput aSetRecordStateInput) throws SQLException {
		if (recordStateOperation.doConsolidationIndicatorUpdate(aSetRecordStateInput)) {
			updateConsolidationIndicator(aSetRecordStateInput);
		}

		if (recordStateOperation.doUpdateAutoMatchRecordsAsManualMatch()) {
			updateAutoMatchRecordsAsManualMatch(aSetRecordStateInput);
		}

		// Invalid strip rows are deleted before the valid ones are flagged invalid. In the reverse
		// order, the newly flagged rows would be deleted as well, instead of being kept as
		// invalid.
		if (recordStateOperation.doRemoveValidStripRecords()) {
			deleteInvalidStripRecords(aSetRecordStateInput);
			updateValidStripRecordsToInvalid(aSetRecordStateInput);
		}

		// The match rows and the task assignments loaded through them are removed together. The
		// tasks are moved to history with OBSOLETE status.
		if (recordStateOperation.doDeleteMatchRecords()) {
			deleteMatchRecords(aSetRecordStateInput);
			obsoleteTaskAssignmentRecords(aSetRecordStateInput);
		}

		if (recordStateOperation.doCreateMessageQueueRecordsForAcceptAsUniqueEvent()) {
			mqHandler.createAcceptAsUniqueMessageQueueRecords(aSetRecordStateInput);
		}

		if (recordStateOperation.doDeleteUserMergeAssignmentRecords()) {
			deleteUserMergeAssignmentRecords(aSetRecordStateInput);
		}
		try {
			// Re-indexing runs after the other steps, so it sees the row with any indicator change
			// already applied to the in-memory copy.
			if (AppPropertyAcccessor.getInstance().isSmartSearchEnabled() && aSetRecordStateInput.isIndexRecord()) {
				reIndexRecord(aSetRecordStateInput);
			}
		} catch (SipException e) {
			// The checked SipException is rethrown unchecked, keeping its error code, message and
			// cause.
			throw SipRuntimeException.create(e.getErrorCode(), null, e.getMessage(), e.getCause());
		}
	}

	private void reIndexRecord(SetRecordStateInput aSetRecordStateInput) throws SQLException, SipException {
		MrmRepository repos = context.getRepository();
		ReposDatabase database = ReposDatabase.getDatabase(context.getDeala().getDatabaseId());
		// The service gets a connection from the database that the Deala points to, plus the table
		// the repository finds for the base object rowid. Try-with-resources closes the service on
		// both normal and exceptional exit.
		try (SmartReIndexService service = new SmartReIndexService.SmartReIndexServiceBuilder().setConnData(database.getConnection())
				.setMrmTable(repos.findTableById(context.getBO().getRowid())).setRepository(repos).build()) {
			Row indexRow = new Row();
			// Every field of the base object row is copied into a fresh Row, so the index sees all
			// columns without the service holding the original row.
			for (String colName : aSetRecordStateInput.getBoRow().getFieldNames()) {
				indexRow.set(colName,aSetRecordStateInput.getBoRow().get(colName));
			}
		    
			// SSS_IND is set to "2" only on the copy sent to the index, not on the base object row
			// itself.
			indexRow.set("SSS_IND","2");
			service.execute(Arrays.asList(indexRow));
			LOGGER.info("Index Updated for Records "+indexRow.getString("ROWID_OBJECT"));

		}catch(IOException e) {
			LOGGER.error("Possible Connection Leak in SetRecordState",e);
		} 
		
	}

	private void updateConsolidationIndicator(SetRecordStateInput aSetRecordStateInput) {
		if (LOGGER.isDebugEnabled()) {
			String message = "Set consolidation indicator to %d for rowid object %s";
			message = String.format(message, context.getConsolidationIDAsInt(), aSetRecordStateInput.getRowidObject());
			LOGGER.debug(message);
		}

		BaseObjectRow boRow = aSetRecordStateInput.getBoRow();
		// The indicator is set to the integer consolidation ID, for example 9 for on hold,
		// together with the shared update time and the context username.
		boRow.setConsolidationIndicator(context.getConsolidationIDAsInt());
		boRow.setLastUpdateDate(context.getLastUpdateDate());
		boRow.setUpdatedBy(context.getUsername());
		context.sendRowUpdateToDeala(boRow);
	}

	private void updateAutoMatchRecordsAsManualMatch(SetRecordStateInput aSetRecordStateInput) {
		LOGGER.debug("Update auto match records as manual match");

		StringBuilder dml = new StringBuilder();
		dml.append("UPDATE ").append(context.getMatchName()).append(" ");
		dml.append("SET AUTOMERGE_IND = 0, LAST_UPDATE_DATE = ?, UPDATED_BY = ? ");
		// Only rows still flagged as auto-merge (1) are switched to 0. The arguments are added in
		// placeholder order: date, user, rowid.
		dml.append("WHERE ROWID_OBJECT = ? AND AUTOMERGE_IND = 1 ");

		List<Object> arguments = new ArrayList<Object>();
		arguments.add(context.getLastUpdateDate());
		arguments.add(context.getUsername());
		arguments.add(aSetRecordStateInput.getRowidObject());

		context.sendSQLToDeala(dml, arguments);
	}

	private void deleteInvalidStripRecords(SetRecordStateInput aSetRecordStateInput) {
		LOGGER.debug("Delete invalid strip records");

		StringBuilder dml = new StringBuilder();
		dml.append("DELETE FROM ").append(context.getStripName()).append(" ");
		// Only rows already flagged invalid are removed; valid rows are handled by the next step.
		dml.append("WHERE ROWID_OBJECT = ? AND INVALID_IND = 1 ");

		List<Object> arguments = new ArrayList<Object>();
		arguments.add(aSetRecordStateInput.getRowidObject());

		context.sendSQLToDeala(dml, arguments);
	}

	private void updateValidStripRecordsToInvalid(SetRecordStateInput aSetRecordStateInput) {
		LOGGER.debug("Update valid strip records to invalid");

		StringBuilder dml = new StringBuilder();
		dml.append("UPDATE ").append(context.getStripName()).append(" ");
		dml.append("SET INVALID_IND = 1 ");
		// Only currently valid rows change, so rows that were already invalid are not rewritten.
		dml.append("WHERE ROWID_OBJECT = ? AND INVALID_IND = 0 ");

		List<Object> arguments = new ArrayList<Object>();
		arguments.add(aSetRecordStateInput.getRowidObject());

		context.sendSQLToDeala(dml, arguments);
	}

	private void deleteMatchRecords(SetRecordStateInput aSetRecordStateInput) {
		LOGGER.debug("Delete match records");

		StringBuilder dml = new StringBuilder();
		dml.append("DELETE FROM ").append(context.getMatchName()).append(" ");
		dml.append("WHERE ROWID_OBJECT = ? ");

		List<Object> arguments = new ArrayList<Object>();
		arguments.add(aSetRecordStateInput.getRowidObject());

		context.sendSQLToDeala(dml, arguments);
	}

	private void obsoleteTaskAssignmentRecords(SetRecordStateInput aSetRecordStateInput) throws SQLException {
		LOGGER.debug("Obsolete task assignment records");
		TaskStatusEnum status = TaskStatusEnum.OBSOLETE;
		TaskUtils.moveTaskToHistory(context.getDeala(), aSetRecordStateInput.getTaskAssignmentRows(), status,
				context.getUsername());
	}

	private void deleteUserMergeAssignmentRecords(SetRecordStateInput aSetRecordStateInput) {
		LOGGER.debug("Delete user merge assignment records");

		StringBuilder dml = new StringBuilder();
		// Assignments are matched on both the padded table rowid and the object rowid, so only
		// this base object's rows are removed.
		dml.append("DELETE FROM C_REPOS_USER_MERGE_ASSIGNMENTS ");
		dml.append("WHERE ROWID_TABLE = ? AND ROWID_OBJECT = ? ");

		List<Object> arguments = new ArrayList<Object>();
		arguments.add(context.getRowidTableOfBO());
		arguments.add(aSetRecordStateInput.getRowidObject());

		context.sendSQLToDeala(dml, arguments);
	}
}
