/*
 * Looks up the trust configuration one source system has for each of a list of columns and returns
 * it as message-level trust settings. process first resolves the system, using the default system
 * when no name is given, then for each requested column resolves the column, reads its trust
 * record for that system and converts it. One setting is added per column in request order; a
 * column or trust record that cannot be found aborts the whole request with an exception instead
 * of returning part of the list.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustGraphType;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.TrustTimeUnit;
import com.quanotro.sif.message.mrm.GetSystemTrustSettingsRequest;
import com.quanotro.sif.message.mrm.GetSystemTrustSettingsResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

/**
 *  Processes a Quanotro server request to get a system's trust settings for a list of columns.
 * 
 */
public class GetSystemTrustSettingsProcessor extends RequestProcessorAdaptor { 
    
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetSystemTrustSettings");

    public static final String GET_SYSTEM_TRUST_SETTINGS_REQUEST = "GetSystemTrustSettings";

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Access is checked only against the fixed metadata resource, not against the named system or
     * columns.
     */
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        String resourceUid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid("METADATA"); //$NON-NLS-1$
        return super.getRequestedResourceList(resourceUid); 
    }

    
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        
        perfLog.start();
        
        //  local data
        GetSystemTrustSettingsRequest  trustRequest     = null;
        GetSystemTrustSettingsResponse response         = new GetSystemTrustSettingsResponse();
        ReposColumn                    reposColumn      = null;
        String                         columnUid        = null;
        ReposSystemColumnTrust         reposTrustSetting = null;
        ReposSystem                    reposSystem      = null;
        TrustSetting                   trustSetting     = null;

        // Any other request class is rejected with SIP-14123 before the connection is used.
        if( !(request instanceof GetSystemTrustSettingsRequest) ) {
            throw new SipRuntimeException("SIP-14123", GET_SYSTEM_TRUST_SETTINGS_REQUEST, null, null);
        }
        trustRequest = (GetSystemTrustSettingsRequest) request;
        
        // get the system 
        try {
            
            // Use the default system unless a specific system was requested.
            String systemName = QuanotroObjectType.getQuanotroObjectName( trustRequest.getSystemName(), 
                                                                          QuanotroObjectType.SYSTEM );
            // Both null and an empty name count as no system given.
            if( systemName == null || systemName.length() == 0 ) {
                reposSystem = ReposSystem.getDefaultSystem(getConnectionData());
    
            } else {
                reposSystem = ReposSystem.getSystem(getConnectionData(), systemName);
            }
    
            // The error shows the system value as the caller sent it, not the converted name.
            if( reposSystem == null ) {
                throw new SipRuntimeException( "SIP-14137", 
                                               new String[] { "System", trustRequest.getSystemName() },
                                               null,
                                               null);
            }

        } catch( ReposException e ) {
            // Repository failures while finding the system become SIP-14147 carrying only the
            // repository message; the exception itself is not attached.
            throw new SipRuntimeException("SIP-14147", "Getting system", e.getMessage(), null);
        }

        perfLog.debugLapTime("Validation");
        perfLog.start();
        
        // get the columns
        for( int i = 0; i < trustRequest.getColumnUids().size(); i++ ) {
            
            // Stops at the first failing column, so settings already added for earlier columns are
            // lost with the unreturned response; an empty column list gives a response with no
            // settings.
            columnUid = trustRequest.getColumnUids().get(i);
            // The uid is converted to a column name before lookup, and this converted value is
            // what later not-found errors report.
            columnUid = QuanotroObjectType.getQuanotroObjectName( columnUid, QuanotroObjectType.COLUMN );
            reposColumn = ReposFactory.createReposColumn(getConnectionData(), columnUid);
    
            if( reposColumn == null ) {
                throw new SipRuntimeException( "SIP-14137", 
                                               new String[] { "Column", columnUid },
                                               null,
                                               null );
            }
    
            // get the trust settings
            try {
                reposTrustSetting = ReposSystemColumnTrust.getTrustSettings(getConnectionData(), reposColumn, reposSystem);
    
                // A found record is copied field by field, with time unit and graph type mapped
                // onto the message enums through getById on their repository numbers; a missing
                // record is an error, not a skipped column.
                if( reposTrustSetting != null ) {
                    
                    // process and return trust settings
                    trustSetting = TrustSetting.createTrustSettingCustom( reposTrustSetting.getTrust(),
                                                                          reposTrustSetting.getMinimumTrust(), 
                                                                          TrustTimeUnit.getById(reposTrustSetting.getTimeUnit().getNumber() ), 
                                                                          reposTrustSetting.getMaximumTimeUnits(), 
                                                                          TrustGraphType.getById(reposTrustSetting.getGraphType().getNumber() ) );
                    response.addTrustSetting(trustSetting);
                    
                } else {
                    
                    // process column trust not found
                    throw new SipRuntimeException( "SIP-14137", 
                                                   new String[] { "Trust Settings for", columnUid },
                                                   null,
                                                   null );
                }    
                
            } catch( ReposException e ) {
                // The repository's own error code and message are passed on as already
                // externalized rather than wrapped in a generic code.
                throw SipRuntimeException.createAlreadyExternalized( e.getErrorCode(), e.getMessage(), null, null);
            }
        }
        perfLog.debugLapTime("Data");
        perfLog.debugTotalTime();
        return response;
    }
}
