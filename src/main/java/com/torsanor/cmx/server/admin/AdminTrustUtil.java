package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.UserExitConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.I18N;
import com.valmeto.mdm.api.SmosHelperForBes;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.server.RequestRouter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AdminTrustUtil {

    private static final Logger LOG = Logger.getLogger(AdminTrustUtil.class);

    public static String[] putRecord(ConnectionData cData,
                                     ReposPackage pkg,
                                     String recordRowId,
                                     List updates,
                                     String system,
                                     String recordKey,
                                     boolean update,
                                     String interactionId,
                                     Date periodStartDate,
                                     Date periodEndDate)
        throws ReposException, AccessException
    {
    	// This overload performs authorization and passes no provided rowid.
    	return putRecord(cData, pkg, recordRowId, updates, system, recordKey, update, interactionId, periodStartDate, periodEndDate, true);
    }
    
    public static String[] putRecord(ConnectionData cData,
                                     ReposPackage pkg,
                                     String recordRowId,
                                     List updates,
                                     String system,
                                     String recordKey,
                                     boolean update,
                                     String interactionId,
                                     Date periodStartDate,
                                     Date periodEndDate,
                                     boolean performAuth)
    throws ReposException, AccessException
    {
        // This overload passes no provided rowid, so the record key comes from recordRowId alone.
        return putRecord(cData, pkg, recordRowId, updates, system, recordKey, update, interactionId, periodStartDate, periodEndDate, performAuth, null);
    }

    /**
     * Puts a new value for a field in a record, with the associated trust override settings (if any)
     *
     * @param cData the ConnectionData for our thread
     * @param pkg the Package that the record lives in
     * @param recordRowId the key for the record to update, a rowid if recordKey is "ROWID", else a source key
     * @param updates the list of updates to do, each an array of a {@link ReposColumn}, a trust setting object
     *               (or <code>null</code>), and a new value
     * @param system the name of the system to use for the record, or <code>null</code> to use that of
     *               the system that has trust overrides defined for the first update, if any, or the default system
     * @return a String array with the rowid (0), an error message if the put failed (1),
     *         the source key (2) and the xref rowid (3)
     */
    public static String[] putRecord(ConnectionData cData,
                                     ReposPackage pkg,
                                     String recordRowId,
                                     List updates,
                                     String system,
                                     String recordKey,
                                     boolean update,
                                     String interactionId,
                                     Date periodStartDate,
                                     Date periodEndDate,
                                     boolean performAuth,
            						 String providedRowId)
        throws ReposException, AccessException
    {
    	try {
    	
	        // Slots are fixed: 0 holds the rowid, 1 an error message, 2 the source key and 3 the
	        // xref rowid. A slot stays null when nothing fills it.
	        String[] results = new String[] {null, null, null, null};
	
	        LOG.debug("Putting a record for rowId \"" + recordRowId + "\" with " + updates.size() + " fields to update.");
	        // An empty update list returns four nulls without building or sending a request. The
	        // finally block still runs.
	        if (updates.size() < 1) {
	            return results;
	        }
	        
	        // Going to first update to decide system/trust if not specifically passed in
	        PutRequest putRequest = buildPutRequest(cData, pkg, recordRowId, updates, system, recordKey, interactionId,
                    periodStartDate, periodEndDate, providedRowId);
	        // This must run after the request is built, because the check reads the record's
	        // DELETED_IND field and the source key set from recordKey. When the check holds, the
	        // source key is replaced by a newly generated one.
	        preProcessForBulkApi(putRequest);
	        
	        // Put failures reported as QuanotroRequestException do not throw. They come back as
	        // text in results[1], so callers must check that slot.
	        return execute(cData, performAuth, results, putRequest);
    	} catch(ReposException e) {
    		LOG.error("", e);
    		throw e;
    	} catch(RuntimeException e) {
    		LOG.error("", e);
    		throw new AccessException(e, AccessStatus.UNKNOWN);
    	} finally {
	        //register userProfile with SAManager so that Tracker can use this thread local user.
            SecurityCredential sc = new SecurityCredential();
            sc.setUsername(cData.getConnectedUser().getUserName());
            String passwordString = cData.getConnectedUser().getGivenPassword()!=null?cData.getConnectedUser().getGivenPassword():cData.getConnectedUser().getPassword();
            sc.setPassword(passwordString);
            sc.setDatabaseId(cData.getDatabaseId());
            // Connection data is set before createUserProfile, which may rely on it, and set again
            // afterwards so that it is certainly in place when the method returns.
            SAManager.setThreadLocalConnectionData(cData);
            UserProfile up = SAManager.getInstance().createUserProfile(sc, cData);
            SAManager.setThreadLocalUserProfile(up);
            SAManager.setThreadLocalConnectionData(cData);
    	}
    }

    /**
	 * Preprocess a PUT request before a put API call is made
	 * 
	 * @param putRequest
	 */
    private static void preProcessForBulkApi(PutRequest putRequest) {
		// The field looked up is DELETED_IND on the record being put, so the check depends on the
		// fields already added.
		if (SmosHelperForBes.isNewSmosXrefWithDirectUpdateCheck(putRequest.getRecordKey().getSourceKey(),
				putRequest.getRecord().getField("DELETED_IND"))) {
			putRequest.getRecordKey().setSourceKey(SmosHelperForBes.generateSmosPkey());
		}
	}

    /**
     * Constructs a PutRequest for us to a single call to putRequest
     */
    private static PutRequest buildPutRequest(ConnectionData cData, ReposPackage pkg, String recordRowId, List updates, String system,
            String recordKey, String interactionId, Date periodStartDate, Date periodEndDate, String providedRowId) throws ReposException {
        
        // Going to the first update to decide system, if not officially passed in.
        if (system == null)
        {
            String systemRowId = null;
            Iterator it = updates.iterator();
            
            // The loop stops at the first update whose trust settings carry a system rowid.
            // Updates with no settings are skipped. If none qualifies, the default system is used.
            while (systemRowId == null && it.hasNext())
            {
                Object[] update = (Object[]) it.next();
                OverrideTrustSettings ots = update[1] instanceof OverrideTrustSettings ? (OverrideTrustSettings)update[1] : null;
                // Slot 1 is read here as OverrideTrustSettings only and anything else is skipped,
                // while the field loop below also accepts TrustSetting.
                systemRowId = ots==null || ots.getTrustSettings()==null? null : ots.getTrustSettings().getSystemRowId();; 
            }

            ReposSystem sys = systemRowId != null ? ReposSystem.getSystemByKey(cData, systemRowId)
            										 		: ReposSystem.getDefaultSystem(cData);
            system = sys.getName();
        }
        
        PutRequest putRequest = new PutRequest();
        putRequest.setUsername(cData.getConnectedUser().getUserName());
        // A password given at login takes precedence over the stored one. The same choice is made
        // in the finally block of putRecord.
        String passwordString = cData.getConnectedUser().getGivenPassword()!=null?cData.getConnectedUser().getGivenPassword() : 
                                                                                  cData.getConnectedUser().getPassword();
        putRequest.setPassword(new Password(passwordString));
        
        putRequest.setOrsId(cData.getDatabaseId());
        //We can avoid this per field thread local connection data work if we can construct PutRequest with an existing plugin and not a secret repos
        //ThreadLocal connection data work only to be used when cmx/bes is calling the java api to run transactions.
        //If not set, API's will use default cmx-ds. Java API will never use your current transaction!
        SAManager.setThreadLocalConnectionData(cData);
        
        RecordKey reckey = new RecordKey();
        reckey.setSystemName(system);
        
        // The comparison is case-sensitive and null-safe. Any other value, including null, treats
        // recordRowId as a source key.
        if ("ROWID".equals(recordKey))
        {
        	reckey.setRowid(recordRowId);
        }
        else
        {
            reckey.setSourceKey(recordRowId);
        }
        
        // A provided rowid is set after the key choice above, so it overrides a ROWID-mode rowid.
        // In source-key mode the key carries both a source key and a rowid.
        if(providedRowId != null)
        	reckey.setRowid(providedRowId);
        putRequest.setRecordKey(reckey);

        putRequest.setInteractionId(interactionId);
        
        Record rec = new Record();
        // Wrapper packages are addressed as their base object. Other packages are addressed as
        // packages, using the same physical name.
        if (pkg.isWrapperPackage()) {
            rec.setQuanotroObjectUid(QuanotroObjectType.BASE_OBJECT.makeUid(pkg.getPhysicalName()));
        }
        else {
            rec.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid(pkg.getPhysicalName()));
        }
        
        // The system is looked up once here and reused for every field's default trust lookup.
        ReposSystem sys = ReposSystem.getSystem(cData, system);
        for (Iterator it=updates.iterator(); it.hasNext();)
        {
            Object[] update = (Object[]) it.next();
            ReposColumn col = (ReposColumn) update[0];
            Object value = update[2];
            
            // Specific override first.
            String upsettings = null;
            // Precedence: an explicit TrustSetting or OverrideTrustSettings on the update wins.
            // Next comes the system's column default. With neither, a plain Field without trust
            // override is built.
            if (update[1] instanceof TrustSetting) 
                upsettings = ((TrustSetting) update[1]).getAsEncodedStringNoWrapper();
            else if (update[1] instanceof OverrideTrustSettings)
                upsettings = ((OverrideTrustSettings) update[1]).getEncodedOverrideTrustString();
            
            // Get the external system cell settings default override second
            if (upsettings == null)
            {   
                ReposSystemColumnTrust dts = null;
                // The default system's column trust comes from a separate lookup, not from the
                // column itself.
                if (sys.isDefaultSystem()) {
                    dts = ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(cData, col);
                }
                else {
                    dts = col.getTrustSettings(cData, sys);
                }
                
                if (dts != null) {
                    upsettings = dts.getAsEncodedString();
                }
            }
            
            // If there is no cell override or default override settings present, build Field
            // else build a TrustOverrideField
            if (upsettings == null)
            {
                Field rf = new Field(col.getPhysicalName(), value);
                rec.setField(rf);
            }
            else
            {
                TrustOverrideField rf = new TrustOverrideField(col.getPhysicalName(), value);
                rf.setTrustOverride(TrustSetting.createFromEncodedString(upsettings));
                rec.setField(rf);
            }
        }
        
        putRequest.setRecord(rec);
        putRequest.setPeriodStartDate(periodStartDate);
        putRequest.setPeriodEndDate(periodEndDate);
        
        // Only these three packages skip the post-load user exit. Every other package runs it.
        if(pkg.getPhysicalName().equals("PKG_RBO_ENTITY_TYPE"))
            putRequest.setBypassPostLoadUE(true);
        else if(pkg.getPhysicalName().equals("PKG_RBO_HIERARCHY"))
            putRequest.setBypassPostLoadUE(true);
        else if(pkg.getPhysicalName().equals("PKG_RBO_REL_TYPE"))
            putRequest.setBypassPostLoadUE(true);
        else
            putRequest.setBypassPostLoadUE(false);
        
        return putRequest;
    }

    /**
     * Run the putRequest.
     */
    private static String[] execute(ConnectionData cData, boolean performAuth, String[] results, PutRequest putRequest) {
        try {
            boolean inUserExit = (cData instanceof UserExitConnectionData);
            
            /*
             * If we are coming from the hub console then send null to the Tracker
             * so that when we resolve the row in the database we don't get to
             * use the connection that we are currently using but take a separate
             * one for the tracker work.
             */
            boolean fromHubConsole = cData.isFromHubConsole();
            // Clearing the thread-local data makes the Tracker take its own connection instead of
            // the one this call is using.
            if(fromHubConsole){
                SAManager.setThreadLocalConnectionData(null);
            }
            
	        //We can avoid this per field thread local connection data work if we can construct PutRequest with an existing plugin and not a secret repos
            //ThreadLocal connection data work only to be used when cmx/bes is calling the java api to run transactions.
            //If not set, API's will use default cmx-ds. Java API will never use your current transaction!	        
	        PutResponse putResponse = (PutResponse) RequestRouter.getInstance().process(
                putRequest, !cData.isUseDBTx(), !performAuth || inUserExit );
            
            
            // These slots are filled only on success. On failure only slot 1 is set.
            results[0] = putResponse.getRecordKey().getRowid();
            results[2] = putResponse.getRecordKey().getSourceKey();
            results[3] = putResponse.getRecordKey().getRowidXref();
            
        } catch (QuanotroRequestException re) {
            results [1] = I18N.string("create_cell_overrride_error") + re.getErrorMessage();
        }
        return results;
    }
}
