/*
 * Runs match tokenization for one base-object record on request. process resolves the record's row
 * id and skips the work for the NO ACTION type or an exact-match base object. Otherwise it
 * acquires a TOKENIZE lock and calls processNewAPI. That method opens a database connection, runs
 * processBackfillTasks on the record's dirty rows and then executes TokenizeAPI on the same
 * connection. The reply reports 0 or 1 records processed, and the lock is released in a finally
 * block on every exit.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.interact.InteractCleanse;
import com.valmeto.mdm.backfill.BackfillTaskUtil;
import com.valmeto.mdm.backfill.BackfillTasksProcessor;
import com.valmeto.mdm.backfill.BackfillTasksProcessorForWriteApiImpl;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.util.DBTrxUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.match.tokenize.TokenizeAPI;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.TokenizeRequest;
import com.quanotro.sif.message.mrm.TokenizeResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Tokenize Processor.
 */
public class TokenizeProcessor extends RequestProcessorAdaptor {
    private static final Logger LOGGER = Logger.getLogger( TokenizeProcessor.class );

    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.Tokenize" );
    /**
     * Action types are compared case-insensitively in process; only INSERT and NO ACTION change
     * its behaviour there.
     */
    public static final String TOKENIZE_REQUEST = "TOKENIZE";
    public static final String ACTION_TYPE_NO_ACTION = "NO ACTION";
    public static final String ACTION_TYPE_INSERT = "INSERT";
    public static final String ACTION_TYPE_UPDATE = "UPDATE";
    public static final String ACTION_TYPE_UPDATE_XREF = "UPDATE XREF";

    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    public QuanotroResponse process( QuanotroRequest request ) {
        perfLog.start();
        TokenizeRequest tokenizeRequest = ( TokenizeRequest ) request;
        ReposTable table = table().baseObject();
        String rowidObject = tokenizeRequest.getRecordKey().getRowid();
        if ( StringUtil.isEmpty( rowidObject ) ) {
            // When the key carries no row id, getRowid resolves one from the key against the base
            // object.
            rowidObject = getRowid( table, tokenizeRequest.getRecordKey() );
        }
        TokenizeResponse response = new TokenizeResponse();

        try {
            int stripCount = 0;

            perfLog.debugLapTime( "Validation" );
            String actionType = tokenizeRequest.getActionType();
            // The exact-match strategy holds only when the metadata indicator equals 1, so a null
            // indicator counts as not exact-match.
            boolean isExactMatchStrategy = new Integer( 1 ).equals( table.getMetaData().getExactMatchObjectIndicator() );
            // Tokenizing is skipped for NO ACTION or exact-match objects, leaving stripCount at 0,
            // so the message reports 0 records.
            if ( !actionType.equalsIgnoreCase( TokenizeProcessor.ACTION_TYPE_NO_ACTION ) && !isExactMatchStrategy ) {
                AbstractConnectionData connectionData = ( AbstractConnectionData ) getConnectionData();
                InteractCleanse client = createInteractCleanse( connectionData, true );

                boolean insert = ACTION_TYPE_INSERT.equalsIgnoreCase( actionType );
                // The lock group returned here is passed through to TokenizeAPI, and releaseLock
                // in the finally block runs whether or not tokenizing took place.
                String lockGroup = acquireLock( table.getPrimaryKey(), "TOKENIZE", request.getInteractionId() );
                stripCount = processNewAPI( connectionData, table, rowidObject, insert, request, lockGroup, client );

                perfLog.debugLapTime( "API Tokenize" );
            }

            String message = "The TOKENIZE was processed successfully. " + stripCount + " records processed.";
            LOGGER.debug(message);
            response.setMessage( message );
            perfLog.debugTotalTime();
        } catch (SipException e) {
            throw SipRuntimeException.appendContext( null, e );
        } finally {
            releaseLock();
        }
        return response;
    }

    /**
     * Runs the backfill tasks and the tokenize API on a database connection. Commits or rolls back
     * only when an explicit database transaction is in use.
     *
     * @throws SipException
     */
    private int processNewAPI(
            AbstractConnectionData connectionData,
            ReposTable table,
            String rowidObject,
            boolean insert,
            QuanotroRequest request,
            String lockGroup,
            InteractCleanse client
    ) throws SipException {
        ConnectionData cd = getConnectionData();
        boolean noExceptions = false;
        // Commit and rollback are issued only when the connection data uses database transactions
        // and DBTrxUtil reports true; otherwise this method neither commits nor rolls back.
        boolean explicitCommit = cd.isUseDBTx() && DBTrxUtil.get();
        try (Connection connection = cd.getDatabaseConnection()) {
            try {
                // Backfill runs first on the same connection, so when explicitCommit is set its
                // changes commit or roll back together with the tokenize work.
                processBackfillTasks( connectionData, connection, table, rowidObject );

                TokenizeAPI api = new TokenizeAPI();
                // The interaction id is parsed as a long, and -1 is passed when the request has
                // none.
                api.execute(
                        connection,
                        connectionData,
                        ( ReposBaseObject ) table,
                        rowidObject,
                        request.getInteractionId() != null ? Long.parseLong( request.getInteractionId() ) : -1L,
                        lockGroup,
                        insert,
                        client
                );

                // noExceptions becomes true only after execute returns, so an exception from
                // backfill or tokenize makes the finally block roll back instead of commit.
                noExceptions = true;
                return 1;
            } finally {
                try {
                    if ( explicitCommit ) {
                        if ( noExceptions ) {
                            connection.commit();
                        } else {
                            connection.rollback();
                        }
                    }
                } catch ( SQLException sqle ) {
                    // prevent commit/rollback exceptions from overshadowing actual processing exceptions
                    LOGGER.warn( sqle );
                }
            }
        } catch ( SQLException sqle ) {
            // SQLExceptions from obtaining the connection or from closing it after the inner
            // finally become SIP-11118.
            throw new SipException( "SIP-11118", "Error processing new API.", "Error processing new API.", sqle );
        }
    }

    private void processBackfillTasks(
            ConnectionData connectionData,
            Connection connection,
            ReposTable table,
            String rowidObject
    ) throws DataAccessException, ReposException {
        // Deala is built on the caller's connection, so the queried rows and the backfill work go
        // through that same connection.
        MrmRepository mrmRepository = MetaDataUtils.getMrmRepository( connectionData );
        DealaStorage storage = new DealaStorage();
        Deala deala = new Deala( connection, mrmRepository );

        BackfillTasksProcessor backfillTasksProcessor = new BackfillTasksProcessorForWriteApiImpl( storage, mrmRepository );
        try {
            // Loads, through queryForUpdate, only the rows of this base object's physical table
            // that have the formatted row id and CM_DIRTY_IND set to 1.
            List<BaseObjectRow> loadedData = deala.queryForUpdate(
                    storage,
                    BaseObjectRow.class,
                    table.getPhysicalName(),
                    "ROWID_OBJECT=? AND CM_DIRTY_IND = 1",
                    MetaDataUtils.getFormatedRowidObject( rowidObject )
            );
            if ( !loadedData.isEmpty() ) {
                for ( BaseObjectRow row : loadedData ) {
                    if ( row != null ) {
                        // Each row's own table name selects the repository base object whose
                        // backfill rules apply, and its requests are processed with WRITE usage
                        // for the current user name.
                        MrmBaseObject bo = mrmRepository.findBaseObjectByName( row.getTableName() );
                        BackfillTaskUtil.processBackfillRequests(
                                deala, backfillTasksProcessor, bo, row, getUsername(), BackfillUsageType.WRITE
                        );
                    }
                }
                // flush is called only when at least one row was found, after every row has been
                // processed.
                deala.flush();
            }
        } catch ( SQLException sqle ) {
            LOGGER.error(sqle);
            // SQL failures are logged and rethrown as DataAccessException, carrying the original
            // exception and its localized message.
            throw new DataAccessException( sqle, sqle.getLocalizedMessage() );
        }
    }
}
