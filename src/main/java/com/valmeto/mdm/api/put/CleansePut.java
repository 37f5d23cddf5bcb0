/*
 * Runs a cleanse PUT by building an internal Put over the same call context and forwarding each
 * step of the write call to it, so cleanse and plain PUT share one processing path. The static
 * execute method is the entry point: it constructs the call, which registers a smart re-index
 * post-processor holding the same Put, then runs it with the raw record map. The only state kept
 * here is the delegate Put, and prepareInputData stores the parsed input on it.
 */
package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.api.AbstractWriteSifCall;
import com.valmeto.mdm.api.BaseSifCallContext;
import com.valmeto.mdm.api.DealaProvider;
import com.valmeto.mdm.api.LoadedData;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.mrm.CleansePutRequest;
import com.quanotro.sif.message.mrm.CleansePutResponse;

import java.sql.SQLException;
import java.util.Map;

/**
 * Cleanse Put call; delegates the processing steps to a {@link Put} instance.
 */
public class CleansePut extends AbstractWriteSifCall<CleansePutRequest, CleansePutResponse, ExecutionObjectPut, Put.PutWorkspace> {

    private Put put;

    private CleansePut(ConnectionData aConnd) throws ReposException {
        MrmRepository repos = MetaDataUtils.getMrmRepository(aConnd);
        // The repository and deala provider are built from the connection. The one context object
        // is set on this call and handed to Put, so both share it.
        BaseSifCallContext context = new BaseSifCallContext(new DealaProvider(aConnd, repos), repos);
        setContext(context);
        put = new Put(context);
        // The re-index post-processor receives the same Put instance that the forwarded steps use.
        addPostProcessor(new SmartReIndexAfterCleansePut(aConnd, put));
    }

    public static void execute(ConnectionData aConnd, ExecutionObjectPut aExecObject, CleansePutRequest aRequest, Map aRecord,
            CleansePutResponse aSipResponse) throws DataAccessException {
        CleansePut put;
        try {
            put = new CleansePut(aConnd);
        } catch (Exception e) {
            // Any failure while building the call, such as a repository error, surfaces as
            // DataAccessException with an empty message and the cause kept.
            throw new DataAccessException(e, "");
        }
        put.execute(aExecObject, aRequest, aSipResponse, aRecord);
    }

    @Override
    protected void initConfig(MrmRepository aRepos) {
        put.initConfig(aRepos);
    }

    @Override
    protected void prepareInputData(CleansePutRequest aRequest, ExecutionObjectPut aExecProc,
            Object... args) throws DataAccessException {
        // The first extra argument must be the record Map; a missing or non-Map argument fails
        // here.
        Map aRecord = (Map) args[0];
        // The parsed input is stored on the delegate, not on this call.
        put.m_input = new PutInput(aExecProc, aRequest, aRecord);
    }

    @Override
    protected void process(Put.PutWorkspace workspace) throws Exception {
        // This and the remaining overrides forward to Put unchanged, passing the workspace,
        // response or lock flag as given.
        put.process(workspace);
    }

    @Override
    protected void callUserExit(Put.PutWorkspace aWorkspace) throws Exception {
        put.callUserExit(aWorkspace);
    }

    @Override
    protected void fillResponse(Put.PutWorkspace aWorkspace, CleansePutResponse aResponse) {
        put.fillResponse(aWorkspace, aResponse);

    }

    @Override
    protected void normalizeInput() throws Exception {
        put.normalizeInput();
    }

    @Override
    protected LoadedData loadData(boolean aLockBeforeLoad) throws DataAccessException {
        return put.loadData(aLockBeforeLoad);
    }

    @Override
    protected Put.PutWorkspace loadWorkspace() throws DataAccessException, SQLException, ReposException {
        return put.loadWorkspace();
    }

}
