/*
 * Template base for request handlers, typed by request, response, execution object and workspace.
 * execute runs executeWorkflow in this order: prepare input, read config from the repository, load
 * the workspace, process it, flush Deala, fill the response and notify post-processors. setContext
 * must run before execute, because every Deala and repository access goes through getContext,
 * which throws while the context is null. Whether the workflow succeeds or fails, the finally
 * block releases session locks and closes the Deala provider.
 */
package com.valmeto.mdm.api;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject;
import com.valmeto.mdm.cs.steps.RequestTS;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractSifCall
<REQ extends QuanotroRequest, RESP extends QuanotroResponse, EXEC extends DataAccessExecutionObject, WSPC extends SifCallWorkspace> 
{
	private static final Logger LOGGER = Logger.getLogger(AbstractSifCall.class);
	protected static final String ADMIN_SYSTEM_ROWID = "SYS0";
	/**
	 * The context stays null until setContext is called; getContext throws IllegalStateException
	 * instead of returning null.
	 */
	private SifCallContext context;
	private final List<SifCallPostProcessor<REQ, RESP, WSPC>> postProcessors = new ArrayList<>();

	protected Timestamp getApiCallStartTime() {
		// The value from RequestTS.get() is passed to the Timestamp constructor, which reads it as
		// epoch milliseconds.
		return new Timestamp(RequestTS.get());
	}

	protected SifCallContext getContext() {
		if (context == null) {
			throw new IllegalStateException("Call context is not initialized");
		}
		return context;
	}

	protected void setContext(SifCallContext aContext) {
		context = aContext;
	}

	protected MrmRepository getMrmRepository() {
		return getContext().getMrmRepository();
	}
	
	protected Deala getDeala() throws DataAccessException {
		return getContext()
				.getDealaProvider()
				.getDeala();
	}
	
	/**
	 * Post-processors run only if every earlier step succeeds, so they never see a call whose
	 * flush failed.
	 */
	protected void executeWorkflow(EXEC execObject, REQ request, RESP response, Object... args) throws Exception {
		prepareInputData(request, execObject, args);
		initConfig(getMrmRepository());
		WSPC workspace = loadWorkspace();
		process(workspace);
		flushDb(workspace);
		fillResponse(workspace, response);
		firePostProcess(request, response, workspace);
	};
	
	public void execute(EXEC execObject, REQ request, RESP response, Object... args) throws DataAccessException {
		try {
			long now = System.currentTimeMillis();
			executeWorkflow(execObject, request, response, args);
			if(LOGGER.isDebugEnabled()){
				long elapsed = System.currentTimeMillis() - now;
				String klass = getClass().getName();
				LOGGER.debug(elapsed + " ms is spent on " + klass);
			}
		} catch (DataAccessException x) {
			throw x;
		} catch (SQLException x) {
			LOGGER.error(x.getMessage(), x);
			throw new DataAccessException("SIP-23038", null, null, null);
		} catch (SipRuntimeException x) {
			throw x;
		} catch (Exception x) {
			throw new DataAccessException(x,  "");
		} finally {
			// A lock-release failure, including one thrown by getDeala, is caught and only logged
			// so that it does not replace the exception already in flight. If the context is null,
			// however, the getContext call on the next line throws IllegalStateException from
			// inside finally.
			try {
				releaseLocks(execObject, context);
			} catch (Throwable x) {
				LOGGER.error("failing to clean inter-op lock records", x);
			}
			getContext().getDealaProvider().onClose();
		}
	}
	
	/**
	 * The base version ignores the workspace and flushes the whole Deala session; it behaves the
	 * same as the no-argument overload.
	 */
	protected void flushDb(WSPC workspace) throws SQLException, DataAccessException {
		getDeala().flush();
	}
	
	protected void flushDb() throws SQLException, DataAccessException {
		getDeala().flush();
	}
	
	protected abstract void initConfig(MrmRepository repository);
	protected abstract void prepareInputData(REQ request, EXEC execObject, Object... args) throws DataAccessException;
	protected abstract WSPC loadWorkspace() throws Exception;
	protected abstract void process(WSPC workspace) throws Exception;
	protected abstract void fillResponse(WSPC workspace, RESP response);
	
	/**
	 * Prefers the rowid. Without one it gives system and source key, so system "CRM" with key "42"
	 * becomes "CRM:42". A null key gives "", and both parts null give "null:null".
	 */
	protected static String toString(RecordKey k) {
		if (k == null) {
			return "";
		}
		
		if (k.getRowid() != null) {
			return k.getRowid();
		}
		
		return k.getSystemName() + ":" + k.getSourceKey();
	}

	public void addPostProcessor(SifCallPostProcessor<REQ, RESP, WSPC> postProcessor){
		postProcessors.add(postProcessor);
	}
	
	protected void firePostProcess(REQ req, RESP resp, WSPC wspc) throws SipException {
		// One event object is shared by all post-processors, which run in the order they were
		// added; an exception stops the ones after it.
		SifCallPostProcessorEvent<REQ, RESP, WSPC> event = new SifCallPostProcessorEvent<>(req, resp, wspc, context);
		for(SifCallPostProcessor<REQ, RESP, WSPC> postProcessor : postProcessors){
			postProcessor.process(event);
		}
	}

	/**
	 * Neither parameter is used here; subclasses can override this to release more than the
	 * session's Deala locks.
	 */
	protected void releaseLocks(EXEC executionObject, SifCallContext context) throws DataAccessException, Exception 
	{
		//Unlocks ALL the locks acquired in current session 
		getDeala().unlock();
	}

}
