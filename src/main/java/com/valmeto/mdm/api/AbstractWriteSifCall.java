/*
 * Write variant of the call workflow. The final executeWorkflow adds normalizeInput before
 * loading, a backfill pass before the workspace is loaded, and callUserExit after the flush. The
 * backfill pass runs only when the repository is ZDT and BackfillUtil reports that backfill is
 * needed for the current connection. In that case it loads the target rows with loadData(false),
 * sends backfill requests for each row's base object under the requesting user, and flushes before
 * loadWorkspace runs.
 */
package com.valmeto.mdm.api;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.backfill.BackfillTaskUtil;
import com.valmeto.mdm.backfill.BackfillTasksProcessor;
import com.valmeto.mdm.backfill.BackfillTasksProcessorForWriteApiImpl;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractWriteSifCall
<REQ extends QuanotroRequest, RESP extends QuanotroResponse, EXEC extends DataAccessExecutionObject, WSPC extends SifCallWorkspace>
extends AbstractSifCall<REQ, RESP, EXEC, WSPC> 
{
	private static final Logger LOGGER = Logger.getLogger(AbstractWriteSifCall.class);
	/**
	 * Created the first time a backfill is needed and reused by later calls on this instance,
	 * unless it is replaced through the setter.
	 */
	private BackfillTasksProcessor backfillTasksProcessor;

	/**
	 * Within this class it is called only with hasRowidKey false, during the backfill pass.
	 */
	protected abstract LoadedData loadData(boolean hasRowidKey) throws DataAccessException, SQLException;

	@Override
	protected abstract WSPC loadWorkspace() throws DataAccessException, SQLException, ReposException;

	/**
	 * Relies on prepareInputData and initConfig having already run, which executeWorkflow ensures.
	 */
	private WSPC loadWorkspaceForWrite(String userName) throws DataAccessException, SQLException, ReposException {
		if (getMrmRepository().isZdt()) {
			ConnectionData connectionData = getContext().getDealaProvider().getConnectionData();
			if (BackfillUtil.isBackfillNeeded(connectionData)) {
				if (backfillTasksProcessor == null) {
					backfillTasksProcessor = new BackfillTasksProcessorForWriteApiImpl(new DealaStorage(), getContext().getMrmRepository());
				}
				List<BaseObjectRow> loadedData = loadData(false).getLoadedData();
				if (!loadedData.isEmpty()) {
					for (BaseObjectRow row : loadedData) {
						// Null rows are skipped. A row whose table name matches no repository base
						// object is logged as a warning and skipped, and the other rows still
						// proceed.
						if (row != null) {
							MrmBaseObject bo = getMrmRepository().findBaseObjectByName(row.getTableName());
							if (bo != null) {
								BackfillTaskUtil.processBackfillRequests(getDeala(), backfillTasksProcessor, bo, row, userName, BackfillUsageType.WRITE);
							} else {
								LOGGER.warn("The " + row.getTableName() + " BO was not found in the repository!");
							}
						}
					}
				}
				// The flush runs even when no rows were loaded, so loadWorkspace always reads
				// after the backfill writes are persisted.
				getDeala().flush();
			}
		}
		return loadWorkspace();
	}

	/**
	 * Declared final so subclasses cannot reorder these steps; they can only fill in the hooks.
	 */
	@Override
	protected final void executeWorkflow(EXEC execObject, REQ request, RESP response, Object... args) throws Exception {
		prepareInputData(request, execObject, args);
		initConfig(getMrmRepository());
		normalizeInput();
		WSPC workspace = loadWorkspaceForWrite(request.getUsername());
		process(workspace);
		flushDb(workspace);
		// Runs after the flush and before the response is filled, so an exception here means no
		// response is filled and no post-processor runs.
		callUserExit(workspace);
		fillResponse(workspace, response);
		firePostProcess(request, response, workspace);
	};
	
	/**
	 * No-op by default; subclasses can override it to adjust input after the config is read.
	 */
	protected void normalizeInput() throws Exception {
	}
	
	protected abstract void callUserExit(WSPC workspace) throws Exception;

	protected void setBackfillTasksProcessor(BackfillTasksProcessor backfillTasksProcessor) {
		this.backfillTasksProcessor = backfillTasksProcessor;
	}
}
