/*
 * A write service call that unmerges a cross-reference record. The static execute builds a
 * repository-backed context from the connection, registers a reindex post-processor and a registry
 * post-processor, and runs the inherited write flow. Every overridden hook hands its work to one
 * UnmergeCore, which keeps the configuration, the input and the workspace logic across the calls.
 * loadData turns on the HFKM backfill upload for its single workspace load; loadWorkspace first
 * clears storages and runs the pre-unmerge user exit. fillResponse reports success and, when one
 * is known, the unmerged object's rowid.
 */
package com.valmeto.mdm.api.unmerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectUnmerge;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.api.AbstractWriteSifCall;
import com.valmeto.mdm.api.BaseSifCallContext;
import com.valmeto.mdm.api.DealaProvider;
import com.valmeto.mdm.api.SifCallContext;
import com.valmeto.mdm.backfill.BackfillTaskUtil;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.UnmergeRequest;
import com.quanotro.sif.message.mrm.UnmergeResponse;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class Unmerge
		extends AbstractWriteSifCall<UnmergeRequest, UnmergeResponse, ExecutionObjectUnmerge, UnmergeWorkspace> {

	static Logger g_logger = Logger.getLogger(Unmerge.class);

	private UnmergeCore unmergeCore = null;

	private Unmerge(SifCallContext context, boolean aChildCascadeUnmerge) throws DataAccessException {
		setContext(context);
		// A single core per call holds the state that the later hooks share.
		this.unmergeCore = new UnmergeCore(context.getMrmRepository(), getDeala(), false);
	}

	public static void execute(ConnectionData connd, ExecutionObjectUnmerge execObject, UnmergeRequest request,
			UnmergeResponse response) throws DataAccessException {

		Unmerge unmerge;

		try {
			MrmRepository repos = MetaDataUtils.getMrmRepository(connd);
			BaseSifCallContext context = new BaseSifCallContext(new DealaProvider(connd, repos), repos);
			unmerge = new Unmerge(context, false);
		} catch (Exception aException) {
			throw new DataAccessException(aException, "");
		}

		// Both post-processors must be added before execute runs, and they are registered in this
		// order.
		unmerge.addPostProcessor(new SmartReIndexAfterUnmerge(connd));
		unmerge.addPostProcessor(new BoRegistryAfterUnmerge());
		unmerge.execute(execObject, request, response);
	}

	@Override
	public void execute(ExecutionObjectUnmerge execObject, UnmergeRequest request, UnmergeResponse sipResponse,
			Object... args) throws DataAccessException {

		if (g_logger.isDebugEnabled()) {
			// The system and source key string is built only when debug logging is on.
			String key = request.getXrefKey().getSystemName() + ":" + request.getXrefKey().getSourceKey();
			g_logger.debug("unmerging " + key);
			g_logger.debug("sid: " + request.getQuanotroObjectUid());
		}

		super.execute(execObject, request, sipResponse, args);
	}

	@Override
	protected void initConfig(MrmRepository repos) {
		unmergeCore.initConfig(repos, false, false);

	}

	@Override
	protected void prepareInputData(UnmergeRequest request, ExecutionObjectUnmerge execProc, Object... args)
			throws DataAccessException {
		UnmergeInput input = new UnmergeInput(execProc, request);
		unmergeCore.setInput(input);
	}

	@Override
	protected LoadedDataUnmergeImpl loadData(boolean lockBeforeUpload) throws DataAccessException, SQLException {
		try {
			MrmBaseObject mrmBaseObject = getMrmRepository()
					.findBaseObjectByName(unmergeCore.getConfig().getTableName());
			// Whether HFKM upload is needed comes from the write-usage backfill tasks of this base
			// object in the current database.
			boolean isBackfillHfkmRequired =
					BackfillTaskUtil.isBackfillHfkmRequired(
							BackfillTaskUtil.getBackfillTasks(
							getDeala().getDatabaseId(),
									mrmBaseObject,
							BackfillUsageType.WRITE));
			// The flag is set just before loading with true, so only this one load sees it.
			unmergeCore.getConfig().setBackfillHfkmUpLoad(isBackfillHfkmRequired);

			UnmergeWorkspace ws = unmergeCore.loadWorkspace(true);
			// the only place where we are interested in upload HFKM
			unmergeCore.getConfig().setBackfillHfkmUpLoad(false);
			return new LoadedDataUnmergeImpl(unmergeCore, ws);
		} catch (ReposException e) {
			throw new DataAccessException(e, e.getLocalizedMessage());
		}
	}

	@Override
	protected UnmergeWorkspace loadWorkspace() throws DataAccessException, ReposException {
		try {
			// Storages are cleared and the pre-unmerge user exit runs before loading. The upload
			// flag is forced off here, and the load uses false, whereas loadData uses true.
			unmergeCore.cleanStorages();
			unmergeCore.callPreUnmergeUserExit();
			unmergeCore.getConfig().setBackfillHfkmUpLoad(false);
			return unmergeCore.loadWorkspace(false);
		} catch (Exception e) {
			// Any failure is logged with its stack trace and then rethrown as a
			// DataAccessException.
			g_logger.error(e.getLocalizedMessage(), e);
			throw new DataAccessException(e, e.getLocalizedMessage());
		}
	}

	@Override
	protected void callUserExit(UnmergeWorkspace ws) throws Exception {
		unmergeCore.callUserExit(ws);
	}

	@Override
	protected void process(UnmergeWorkspace ws) throws Exception {
		unmergeCore.process(ws);
	}

	@Override
	protected void fillResponse(UnmergeWorkspace ws, UnmergeResponse response) {
		response.setMessage("The UNMERGE was executed successfully");

		// The record key is added only when the core reports an unmerged rowid; otherwise the
		// response carries only the message.
		String rowidObject = unmergeCore.getUnmergedBoRowidObject(ws);
		if (rowidObject != null) {
			response.setRecordKey(RecordKey.rowid(rowidObject));
		}
	}

}
