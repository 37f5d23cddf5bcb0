/*
 * Runs a single-record SIF put. prepareInputData builds PutInput, which initConfig needs to
 * resolve the base object and staging table into a PutCore. loadWorkspace locks and loads the base
 * object row, then runs unique-key checks, lookups and validation. process applies the put through
 * PutCore and stores its rows and action type in the shared PutWorkspace. callUserExit, flushDb,
 * fillResponse and releaseLocks read that workspace and the input afterwards.
 */
package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.AbstractWriteSifCall;
import com.valmeto.mdm.api.BaseSifCallContext;
import com.valmeto.mdm.api.DealaProvider;
import com.valmeto.mdm.api.LoadedData;
import com.valmeto.mdm.api.LoadedDataImpl;
import com.valmeto.mdm.api.SifCallContext;
import com.valmeto.mdm.api.SifCallWorkspace;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.server.UserExitThreadLocal;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class Put extends AbstractWriteSifCall<PutRequest, PutResponse, ExecutionObjectPut, Put.PutWorkspace>
{
	 private static Logger g_logger = Logger.getLogger(Put.class);
     protected static final String g_module = "Put";


    /**
     * Per-call metadata built by initConfig from the input's table rowid and staging table name.
     */
    static class PutConfig
    {
        PutCore m_core;
        MrmTable m_bo;
        String m_boName;
        String m_tableRowid;
    }
    
    
    /**
     * Carries rows and results from loadWorkspace through process to the user exit, the flush, the
     * response and the lock handling.
     */
    static class PutWorkspace implements SifCallWorkspace
    {
        BaseObjectRow m_rowBo;
        BaseObjectRow m_ss_oldRowBo; // old row bo from DB
        XrefRow m_xrefRow;
        ActionType m_actionType;
        Map<String, FkLookUpResult> m_lookUpResult;
        Row m_validationResult;
        List<XrefRow> affectedXrefList;
        /**
         * Set when a user-exit job rowid is on the thread, and it makes flushDb keep locks.
         */
        boolean isCalledFromUserExit;
    } 



    /**
     * Created by prepareInputData, and every later hook reads it, starting with initConfig.
     */
    PutInput m_input;
    private PutConfig config;
    
   
    
    /**
     * Builds its own repository-backed context and registers two post-processors, which the
     * context constructor below does not.
     */
    public Put(ConnectionData connd) throws ReposException 
    {
    	MrmRepository repos = MetaDataUtils.getMrmRepository(connd);
        BaseSifCallContext context = new BaseSifCallContext(new DealaProvider(connd, repos), repos);
        setContext(context);
        addPostProcessor(new SmartReIndexAfterPut(connd));
        addPostProcessor(new BoRegistryAfterPut());
    }

    public Put(SifCallContext context) throws ReposException
    {
        setContext(context);
    }

    /**
     * Static entry point. A failure to construct the call is rethrown as DataAccessException with
     * an empty message.
     */
    public static void execute(ConnectionData connd, ExecutionObjectPut execObject, PutRequest request, PutResponse sipResponse, Map putData)
            throws DataAccessException
    {
        Put put;
        try
        {
            put = new Put (connd);
        }
        catch (Exception e)
        {
            throw new DataAccessException(e, "");
        }
        //Take timeline action and interaction id from the BES context when not set on the request
        if (BESContext.hasBESContext() && !BESContext.isSkipBesSettingsForPut()) {
            // A timeline action of 0 counts as unset, so the BES context value is copied in only
            // then.
            if (0 == request.getTimeLineAction()) {
                Optional.ofNullable(BESContext.getContext().getTimelineAction())
                        .ifPresent(request::setTimeLineAction);
            }
            if (StringUtils.isBlank(request.getInteractionId())) {
                Optional.ofNullable(BESContext.getContext().getInteractionId())
                        .ifPresent(i ->
                        {
                            request.setInteractionId(i);
                            // The interaction id is trimmed and parsed as a long, so a non-numeric
                            // value throws NumberFormatException here.
                            execObject.setInteractionId(Long.parseLong(i.trim()));
                        });
            }
        }
        put.execute(execObject, request, sipResponse, putData);
    }

    @Override
    protected void initConfig(MrmRepository repos)
    {
        this.config = new PutConfig();
        // The table rowid must name a base object, because the cast fails with ClassCastException
        // otherwise.
        MrmBaseObject bo = (MrmBaseObject)repos.findTableById(m_input.m_rowidTable);
    	MrmTable staging = repos.findTableByName(m_input.m_stagingTableName);
        config.m_core = new PutCore(repos, bo, staging, PutCore.Caller.PUT, false, false);
        config.m_bo = bo;
        config.m_boName = bo.getName();
        config.m_tableRowid =m_input.m_rowidTable;
    }

    @Override
	protected LoadedData loadData(boolean lockBeforeUpload) throws DataAccessException{
		Deala deala = getDeala();
		// The lock flag is stored on the core's shared data, so it stays in effect for later loads
		// through that core.
		this.config.m_core.getData().setLockBeforeLoad(lockBeforeUpload);
		// The result is wrapped as a one-element list, which is why callers read get(0).
		return new LoadedDataImpl(Collections.singletonList(config.m_core.loadBaseObject(deala, m_input)));
	}

    @Override
    protected PutWorkspace loadWorkspace() throws DataAccessException, SQLException, ReposException
    {
        PutWorkspace ws = new PutWorkspace();
        Deala deala = getDeala();
        
		 // Set the Job Id to the dbas
        if (StringUtils.isNotEmpty(UserExitThreadLocal.getThreadLocalJobRowId())) {
        	deala.setLockGroupId(UserExitThreadLocal.getThreadLocalJobRowId());
        	ws.isCalledFromUserExit = true;
        }
        
        
        //Lock active BO and load desired columns.
        ws.m_rowBo = loadData(true).getLoadedData().get(0);
        //Lock old BO and load desired columns
        ws.m_ss_oldRowBo = loadData(true).getLoadedData().get(0);
        
      //Special handling to autopopulate missing user columns
        if (ws.m_rowBo != null){
        	 if (PutUtils.isAutopopulateMissingUserColumnsEnabled(this.config.m_boName)) {
            	 Set<String> usrColList = PutUtils.getUserColumnNames(this.config.m_bo);
            	 PutUtils.addMissingUserColumnsToInputRecord(usrColList,ws.m_rowBo,m_input.m_record);
                 }
        }
        

        // Verify that there are no UNIQUE KEY constraint violations
        config.m_core.validateUniqueConstraints(deala, m_input, ws.m_rowBo);
        
        // Perform relationship/lookup
        ws.m_lookUpResult = config.m_core.lookup(deala, m_input, ws.m_rowBo);
        
        // Data Type/Size and Mandatory columns validation
        ws.m_validationResult = config.m_core.getValidationResultForPut(deala, m_input);
        
        return ws;
    }

    @Override
    protected void process(PutWorkspace ws) throws Exception
    {
        Deala deala = getDeala();

        // ******** Main PUT logic **********
        PutCore.Result result = config.m_core.process(deala, ws.m_rowBo, m_input, ws.m_lookUpResult, ws.m_validationResult);
        
        // The base object row returned by the core replaces the loaded row, so later steps see the
        // updated values.
        ws.m_rowBo = result.m_rowBo;
        ws.m_xrefRow = result.m_xrefRow;
        ws.m_actionType = result.m_actionType;
        ws.affectedXrefList = result.affectedXrefList;
        
     // Mark dirty records for smart error handling
        config.m_core.markDirtyRecords(deala, result.m_originalBoRow, result.m_rowBo);
    }

    @Override
    protected void callUserExit(PutWorkspace ws) throws Exception
    {
        // A true bypass indicator skips the user exit entirely.
        if (BooleanUtil.isTrue(m_input.m_bypassUeInd))
            return;

        this.config.m_core.callUserExit(getDeala(), ws.m_actionType, ws.m_rowBo, ws.affectedXrefList, ws.m_xrefRow, this.m_input.m_user);
    }

    @Override
    protected void normalizeInput() throws Exception
    {
    	// The inter-system time delta is set on the input before the core normalizes it.
    	m_input.setInterSystemTimeDeltaSeconds(MetaDataUtils.getInterSystemTimeDeltaSeconds(getContext().getMrmRepository()));
    	this.config.m_core.normalizeInput(m_input);
    }

   

    @Override
    protected void prepareInputData(PutRequest request, ExecutionObjectPut execProc, Object... args) throws DataAccessException
    {
    	// args[0] must be the put data map, which the static execute passes in as putData.
    	m_input = new PutInput (execProc, request, (Map)args[0]);
    	
    	
    	 if(g_logger.isDebugEnabled()){
        	 g_logger.debug("put call on object: "+request.getQuanotroObjectUid());
	         g_logger.debug(String.format("put by system:%s sourceKey:%s rowid:%s :",m_input.m_rowidSystem, m_input.m_sourceKey, m_input.m_rowid)); 
         }
 
    }

    @Override
    protected void fillResponse(PutWorkspace workspace, PutResponse response)
    {
        // A rowid given in the input is echoed back trimmed. Otherwise the rowid is read from the
        // processed base object row, and the source key likewise falls back to the xref row.
        if(this.m_input.m_rowid ==null) {
      	  response.getRecordKey().setRowid(((String)workspace.m_rowBo.getRowidObject()).trim());
        }
        else
      	  response.getRecordKey().setRowid(this.m_input.m_rowid.trim());
        if(this.m_input.m_sourceKey == null)
      	  response.getRecordKey().setSourceKey((String)workspace.m_xrefRow.getSourceKey());
        else
      	  response.getRecordKey().setSourceKey(this.m_input.m_sourceKey);
          response.getRecordKey().setRowidXref(workspace.m_xrefRow.getRowidXref().toString());
          
          response.setActionType(workspace.m_actionType.toString());
          response.getRecordKey().setPeriodStartDate(workspace.m_xrefRow.getPeriodStartDate());
          response.getRecordKey().setPeriodEndDate(workspace.m_xrefRow.getPeriodEndDate());
          // An interaction id is added only for an INSERT where the row carries one and the
          // response has none yet.
          if (ActionType.INSERT.equals(workspace.m_actionType)) {
              if (workspace.m_rowBo.getInteractionId() != null) {
                  if (StringUtils.isEmpty(response.getInteractionId())) {
                      response.setInteractionId(Long.toString(workspace.m_rowBo.getInteractionId().longValue()));
                  }
              }
          }
 
          if(g_logger.isDebugEnabled()){
     		  g_logger.debug("action type: "+response.getActionType());
     		  g_logger.debug("rowid_object: "+workspace.m_rowBo.getRowidObject());
     		  g_logger.debug("rowid_xref: "+workspace.m_xrefRow.getRowidXref());
     	  } 
          
    }

    @Override
	protected void flushDb(PutWorkspace ws) throws SQLException, DataAccessException {
		// Keep the locks when called from a user exit
		if (ws.isCalledFromUserExit) {
			// flushKeepLock keeps the user-exit job's locks, while flush follows the normal path.
			getDeala().flushKeepLock();
		}
		else {
			getDeala().flush();
		}

	}


    @Override
	protected void releaseLocks(ExecutionObjectPut putExecObject, SifCallContext context) throws DataAccessException, Exception {
		/**
		 * Locks held by the user exit job on the same table are kept; all other locks are released.
		 */

		boolean hasLocksToRemove = true;

		// Unlocking is skipped only when the thread-local job rowid matches the lock group and the
		// exec object's table rowid matches the thread-local table rowid. For example, the same
		// job on a different table still unlocks. With no job rowid or no lock group, the else
		// branch always unlocks.
		if (UserExitThreadLocal.getThreadLocalJobRowId() != null && context.getDealaProvider().getDeala().getLockGroupId() != null) {

			// Checking if the lock group ID and table ID in the thread local matches with the lock in the DB
			if (context.getDealaProvider().getDeala().getLockGroupId().equals(UserExitThreadLocal.getThreadLocalJobRowId())
					&& putExecObject.getTableRowId().equals(UserExitThreadLocal.getThreadLocalTableRowId())) {
				hasLocksToRemove = false;
			}

			if (hasLocksToRemove) {
				getDeala().unlock();
			}
		}

		else {
			getDeala().unlock();
		}
	}	

	
	
}
