/*
 * Handles an UNLINK2 request by running SQL directly through a Deala built from the connection
 * data. It first checks that every requested rowid exists in the base object. For each rowid it
 * then sets unlink_ind = 1 on the rows still active in the <table>_LINK table, and sets
 * consolidation_ind = 4 on the base object row. process validates the request, resolves the base
 * object and calls unLinkRequestCore. A result other than 0 becomes a SIP-40200 failure. The
 * m_deala field is rebuilt at the start of each process call and is used for both the validation
 * lookups and the updates.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.Unlink2Request;
import com.quanotro.sif.message.mrm.Unlink2Response;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *  Unlink2Processor
 *  Unlinks a list of one or more selected rowids.
 *  Updates unlink_ind to 1 in the _LINK table and consolidation_ind to 4 in the base object.
 */
public class Unlink2Processor extends RequestProcessorAdaptor {
	
	/**
	 * Assigned at the start of every process call. It is used for the rowid lookups and is then
	 * passed explicitly to unLinkRequestCore, which issues the updates through it.
	 */
	Deala m_deala;

	private static final Logger  log = Logger.getLogger(Unlink2Processor.class); // Log4j logger

	/**
	 * Started at the top of process and restarted just before the update phase, so the
	 * "Validation" and "Data" laps are taken around separate phases.
	 */
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Unlink2");
	
    /**
     * Used as the error context for a wrong request type and as the module name passed to
     * CmxmaBase.setDebugLogModuleName.
     */
    public static final String UNLINK_REQUEST             = "UNLINK2";

    
    /**
     * returns PrivilegeType.MERGE 
     */	
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.MERGE;
    }

    /**
     * Unlinks the given rowids and returns 0 when the number of updated link rows
     * equals the number of rowids, otherwise the number of updated link rows.
     */
	
    public int unLinkRequestCore(String tableName, String rowidTable, List<String> memberRowidList, String interactionId, String userName, Deala vDeala) throws SQLException{
             String dml=null;
             int totalRowsUpdated = 0;
             //Update Link as unlink
             for (String rowid : memberRowidList) {
            	 // The two updates below run once per rowid, in list order. The _LINK update
            	 // always comes before the base object update.
            	 log.debug("rowid".concat(rowid));
            	
            	 // The table name is concatenated into the SQL text, not bound. Only active link
            	 // rows (unlink_ind = 0) match, so a rowid that is already unlinked adds 0 to the
            	 // total.
            	 dml = "update "
    	    			.concat(tableName.concat("_LINK")).concat(" set unlink_ind = 1, updated_by = ?, last_update_date = systimestamp ")
    	    			.concat(" where rowid_object = ? and unlink_ind = 0 ");
                 log.debug(dml);
              
                 // The rowid is right-padded to 14 characters before binding. For example, "123"
                 // is bound as "123" followed by eleven spaces.
                 int rowsUpdated = vDeala.executeUpdate(dml, userName, padRight(rowid, 14) );
                 // The total counts link rows, not rowids, so a rowid with two active link rows
                 // adds 2.
                 totalRowsUpdated += rowsUpdated;
                 log.debug(" unlinked ".concat(Integer.toString(rowsUpdated)).concat(" rows with rowid_object:").concat(rowid));
            
                 //Update Base object consolidation_ind to 4
                 dml = "update ".concat(tableName).concat(" set consolidation_ind = 4, updated_by = ?, last_update_date = systimestamp ")
                 .concat(" where rowid_object = ? ");
                 log.debug(dml);
                 // This update runs for every rowid whether or not any link row changed. Its count
                 // is only logged and never affects the result.
                 int boRowsUpdated =  vDeala.executeUpdate(dml, userName, padRight(rowid, 14) );
                 log.debug(" Flipped consolidation_ind to 4 for  ".concat(Integer.toString(boRowsUpdated)).concat(" rows with rowid_object:").concat(rowid));
            
             }//End-for-For

          // Only the sums are compared. With rowids A and B, where A matches two active link rows
          // and B matches none, the total of 2 equals the list size and 0 is returned. An empty
          // list gives 0 == 0 and also returns 0, so it never reaches the throw below.
          if (totalRowsUpdated == memberRowidList.size()){
                 // A return of 0 means every rowid unlinked exactly one active link row. Any other
                 // value is the raw count of updated link rows. When nothing matched for a non-empty
                 // list, the request fails.
                 return 0; 
         }
         else if (totalRowsUpdated == 0 && !memberRowidList.isEmpty()) {
                 // Reached only when the total differs from the list size. For example, 3 rowids
                 // with no matches end here, while 3 rowids with 2 matched rows fall through and
                 // return 2.
                 log.error(Integer.toString(memberRowidList.size()).concat(" - number of rowids in the request were not found in link table.") );
                 throw new SipRuntimeException("SIP-40200","UNLINK2", null, null );
         }
         else return totalRowsUpdated;
     
 }
    
	/**
	 * Checks the request type, builds the Deala, and validates every record key against the base
	 * object. It then resolves the base object table and runs unLinkRequestCore. The response is
	 * returned only when the core result is 0.
	 */
	@Override
    public QuanotroResponse process(QuanotroRequest request) {
    	perfLog.start();
        
    	BaseObjectRow existedBO = null;
    	
        // A request of any other type fails with SIP-14123 before any database work.
        if (!(request instanceof Unlink2Request)) {
            throw new SipRuntimeException("SIP-14123", UNLINK_REQUEST, null, null);
        }

        Unlink2Request unlinkRequest = (Unlink2Request) request;
        Unlink2Response response = new Unlink2Response();
        
		try {
	        // If the Deala cannot be built, the response message is set and the request fails.
	        m_deala = new Deala(connectionData.getDatabaseConnection());

		} catch (DataAccessException e1) {
			log.error(e1.getMessage());
        	String eStr = e1.toString();
        	String msg = "Data access failure when trying to execute LINK2 - " + eStr;
        	response.setMessage(msg);
        	throw new SipRuntimeException("SIP-14264", "Unlink2", null, e1);
		}
		
        List<String> rowidList = new ArrayList<>();
        int returnCode = 0;
        //Validate rowKeys
        //Get the list of rowids for unlink2
        for (int i = 0; i < unlinkRequest.getRecordKeys().size(); i++) {
            RecordKey recordKey = unlinkRequest.getRecordKeys().get(i);
            //validate rowids
            try {
				existedBO =  BaseObjectQueries.findBaseObjectByRowid(null, m_deala, table().baseObject().getPhysicalName(),getRowid(table().baseObject(), recordKey) );
			} catch (SQLException e) {
				throw new SipRuntimeException("SIP-40200", (Object) getRowid(table().baseObject(), recordKey), (Object) e);
			}
			if (existedBO == null)
				throw new SipRuntimeException("SIP-40200", (Object) getRowid(table().baseObject(), recordKey), (Object) null);
			else
				rowidList.add(getRowid(table().baseObject(), recordKey) );
        }

        //exceute the request 
        ReposTable parentTable = null;
        // The parent table is the base object itself when the configured table is one, and
        // otherwise its parent table. A parent that is not a base object is rejected with
        // SIP-14199, naming the table and the parent's type.
        if (table().isBaseObject()) {
            parentTable = table().baseObject();
        } else {
            parentTable = table().parentTable();
        }
        
        if (!parentTable.getType().equals(TableType.BASE_OBJECT)) {
            throw new SipRuntimeException("SIP-14199", (Object) new String[] {
                    table().table().getPhysicalName(), parentTable.getType().toString() }, (Object) null);
        }
        ReposBaseObject baseObject = (ReposBaseObject) parentTable;

        String interactionId = unlinkRequest.getInteractionId();

        // execute the unlink request
        String tableName = baseObject.getPhysicalName();
        	
        
         // This connection is closed when the block ends. It is used only to set and reset the
         // debug log module name around the update; the updates themselves go through m_deala.
         try (Connection conn = connectionData.getDatabaseConnection()) {
                perfLog.debugLapTime("Validation");
               
                CmxmaBase.setDebugLogModuleName(getConnectionData(), conn, UNLINK_REQUEST, UNLINK_REQUEST, 'A');
                perfLog.start();
                
                // getUsername supplies the updated_by value for both updates.
                returnCode = unLinkRequestCore(tableName, baseObject.getPrimaryKey(), rowidList, interactionId, getUsername(), m_deala);
                perfLog.debugLapTime("Data");
                
                CmxmaBase.resetDbLog(getConnectionData(), conn);

                log.debug("Return code: " + returnCode);
                // Any non-zero result is the raw link row count. For example, 5 rowids with 3
                // updated rows logs "2 - number of rowids..." and then throws SIP-40200.
                if (returnCode == 0) {
                	response.setMessage("The UNLINK2 was executed successfully");
                }
                else {
                	log.error(Integer.toString(rowidList.size()-returnCode).concat(" - number of rowids in the request were not found in link table.") );
                	throw new SipRuntimeException("SIP-40200","UNLINK2", null, null );
                }
                perfLog.debugTotalTime();
                
                return response;
            } catch (DataAccessException | SQLException e) {
                String eStr = e.toString();
                String msg = "Data access failure when trying to execute UNLINK2 - "
                        + eStr;
                response.setMessage(msg);
                if (eStr.indexOf("integrity constraint") >= 0) {
                    throw new SipRuntimeException("SIP-14262", "Unlink2", null, e);
                } else if (eStr.indexOf("no data found") >= 0) {
                    throw new SipRuntimeException("SIP-14263", "Unlink2", null, e);
                } else {
                    throw new SipRuntimeException("SIP-14264", "Unlink2", null, e);
                }
            }
        
    }
    
    /**
     * The format "%1$-<n>s" left-justifies s in a field of n characters and pads spaces on the
     * right. A string already n characters or longer is returned unchanged, not truncated, and a
     * null s formats as "null".
     */
    public static String padRight(String s, int n) {
        return String.format("%1$-"+ n +"s", s);  
   }
}
