/*
 * Moves one or more base-object records to a new consolidation state. process requires a record
 * state and at least one record key. It converts each key to a padded row id and checks through
 * Merge that none of those records is deleted. transferActionType then maps the requested state id
 * to a ConsolidationId, and all row ids go to Merge.setRecordStateProcess in one call. When the
 * resulting id is 9, the records are first reassigned or assigned to the connected user. The cast
 * request is held in the setRecordStateRequest field for the call.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.SetRecordStateRequest;
import com.quanotro.sif.message.mrm.SetRecordStateResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * SetRecordState Processor.
 */
public class SetRecordStateProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger( SetRecordStateProcessor.class );
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.SetRecordState" );
    public static final String SET_RECORD_STATE_REQUEST = "SET RECORD STATE";
    /**
     * Set from the cast at the start of each process call and read for the rest of that call.
     */
    protected SetRecordStateRequest setRecordStateRequest;

    /**
     * Request state ids accepted by transferActionType. DELETED is instead compared with the hub
     * state indicator read for each record.
     */
    private static final int CONSOLIDATED = 1;
    private static final int UNMERGED = 2;
    private static final int QUEUED_FOR_MATCH = 3;
    private static final int NEWLY_LOADED = 4;
    private static final int ON_HOLD = 9;
    private static final int DELETED = -1;

    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    public QuanotroResponse process( QuanotroRequest request ) {
        perfLog.start();
        setRecordStateRequest = ( SetRecordStateRequest ) request;
        ReposBaseObject reposBaseObject = table().baseObject();
        int hubStateIndicator = 0;

        // validate recordState input is valid (required).
        if ( setRecordStateRequest.getRecordState() == null ) throw SipRuntimeException
                .createNotExternalized( "RecordState is required", request, null );

        if ( setRecordStateRequest.getRecordKeys().isEmpty() ) {
            throw new SipRuntimeException( "SIP-14128", SET_RECORD_STATE_REQUEST, null, null );
        }
        // recordIds has one slot per key and loop tracks the current slot, so the array keeps the
        // order of the request's keys.
        String[] recordIds = new String[ setRecordStateRequest.getRecordKeys().size() ];
        int loop = 0;
        for ( Iterator datas = setRecordStateRequest.getRecordKeys().iterator(); datas.hasNext(); ) {
            RecordKey recordKey = ( RecordKey ) datas.next();
            // Row ids are right-padded with spaces to 14 characters. For example, "123" becomes
            // "123" followed by eleven spaces, and this padded form is used for the state lookup
            // and for every later Merge call.
            recordIds[ loop ] = StringUtils.rightPad( table().rowid( recordKey ), 14 );
            try {
                hubStateIndicator = Merge.getBaseObjectHubStateIndicator( getConnectionData(), reposBaseObject,
                        recordIds[ loop ] );
                if ( hubStateIndicator == DELETED ) {
                    throw new SipRuntimeException( "SIP-14416", SET_RECORD_STATE_REQUEST, null, null );
                }
            } catch ( Exception e ) {
                throw SipRuntimeException.appendContext( "reposBaseObject=" + reposBaseObject, e );
            }
            loop++;
        }

        // A state id other than the five listed constants yields null from transferActionType.
        ConsolidationId consolidationId = transferActionType( setRecordStateRequest.getRecordState()
                .getRecordStateId() );

        SetRecordStateResponse setRecordStateResponse = new SetRecordStateResponse();

        perfLog.debugLapTime( "Validation" );

        // Process Data
        try {
            perfLog.start();
            // When the id is 9, the records are first reassigned to the connected user's key. A
            // count of 0 means none were reassigned, so assignRecords is called instead, and only
            // then is the state itself set.
            if ( consolidationId.getId() == 9 ) {
                int numUpdated = Merge.reassignRecords( getConnectionData(), reposBaseObject.getPrimaryKey(),
                        reposBaseObject.getPhysicalName(), recordIds, getConnectionData().getConnectedUser()
                                .getPrimaryKey() );
                if ( numUpdated == 0 ) {
                    Merge.assignRecords( getConnectionData(), reposBaseObject.getPrimaryKey(), recordIds, getConnectionData()
                            .getConnectedUser().getPrimaryKey() );
                }
            }
            // All records are updated in one call, and any failure here is wrapped with the same
            // base object context as the validation errors.
            Merge.setRecordStateProcess( getConnectionData(), reposBaseObject, recordIds, consolidationId );
            perfLog.debugLapTime( "Data" );
        } catch ( Exception e ) {
            throw SipRuntimeException.appendContext( "reposBaseObject=" + reposBaseObject, e );
        } // Assign the executed task to the response
        setRecordStateResponse.setMessage( "The SET RECORD STATE was processed successfully" );
        perfLog.debugTotalTime();
        return setRecordStateResponse;

    }

    /**
     * Transfer from stateid to actiontype.
     *
     * @param stateid
     * @return actiontype
     */
    private ConsolidationId transferActionType( int stateid ) {
        ConsolidationId actiontype = null;
        // Maps each known state constant to the ConsolidationId of the same name. For example, 3
        // gives QUEUED_FOR_MATCH, while 5 falls to the default and returns null.
        switch ( stateid ) {
        case CONSOLIDATED:
            actiontype = ConsolidationId.CONSOLIDATED;
            break;
        case UNMERGED:
            actiontype = ConsolidationId.UNMERGED;
            break;
        case QUEUED_FOR_MATCH:
            actiontype = ConsolidationId.QUEUED_FOR_MATCH;
            break;
        case NEWLY_LOADED:
            actiontype = ConsolidationId.NEWLY_LOADED;
            break;
        case ON_HOLD:
            actiontype = ConsolidationId.ON_HOLD;
            break;
        default:
            actiontype = null;
        }
        return actiontype;
    }
}
