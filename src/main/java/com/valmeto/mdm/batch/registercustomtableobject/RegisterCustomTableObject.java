package com.valmeto.mdm.batch.registercustomtableobject;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.batch.JobAdapter;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * This utility will register a custom table object in the database.
 * 
 * Limitations
 * <ul>
 * <li> 
 *          limited to INSERT INTO ORS DATA BASE ONLY.<br>
 *          Repository is NOT reloaded.<br>
 *          Does not create proc body, it shall only <b>Register</b>.<br>
 *          </li><br> 
 * </ul>
 * 
 */
public class RegisterCustomTableObject extends JobAdapter {
    
    private static final Logger LOG = Logger.getLogger(RegisterCustomTableObject.class);
    
	/**
	 * Registers a custom procedure as table object of the given table.
	 * @param rowidTable
	 * @param objFuncTypeCode
	 * @param objFuncTypeDesc
	 * @param objectName
	 * @param connectionData
	 * @throws Exception
	 */
	public void execute(String rowidTable, String objFuncTypeCode, String objFuncTypeDesc, String objectName, ConnectionData connectionData) throws Exception {
	    /*
	     * Only procedures ("P") are registered.
		 */
	    String objectTypeCode = "P";
	    /*
	     * Parameters the registered procedure is called with.
	     */
	    String vParameter =  "IN_ROWID_TABLE_OBJECT, IN_USER_NAME, OUT_ERROR_MSG, OUT_RETURN_CODE, IN_ROWID_JOB_GRP_CTRL, IN_ROWID_JOB_GRP_ITEM";
        /**
         * Get MrmRepository from MetaDataUtils
         */
	    MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
	    // The table must be known to the repository before anything is written; an unknown
	    // rowidTable fails here, outside the rollback handling.
	    String tableName = mrmRepository.findTableById(rowidTable).getName();
        LOG.debug("Register custom table object for table " + tableName);
	    StreamDeala deala = null;
	    String sqlStatement = null;
	    int seq = 0;
        // Use try-with-resources to ensure conn is always closed
        try ( Connection conn = connectionData.getDatabaseConnection() ) {
            try {
                deala = new StreamDeala( conn, mrmRepository );
                /**
                 * Get the count of records with the objFuncTypeCode
                 * this count shall be used to decide whether record has to be added.
                 * if record exist, no need to add again into C_REPOS_OBJ_FUNCTION_TYPE
                 */
                int objFuncTypeCodeInd = deala.queryInteger(
                        "SELECT COUNT(0) FROM C_REPOS_OBJ_FUNCTION_TYPE WHERE OBJECT_FUNCTION_TYPE_CODE = ?",
                        objFuncTypeCode
                        );
                /**
                 * SEQ is a required value. 
                 * The max value already present is taken and the new
                 * record gets the next available integer
                 */
                if(objFuncTypeCodeInd < 1){
                    /**
                     * Get maximum present value for SEQ and increment by 1
                     */
                    seq =
                        deala.queryInteger("SELECT MAX(SEQ) FROM C_REPOS_OBJ_FUNCTION_TYPE") + 1;
                    /**
                     * Insert New Function Type in ORS
                     */
                    sqlStatement =
                        "INSERT INTO C_REPOS_OBJ_FUNCTION_TYPE "	
                        + "(OBJECT_FUNCTION_TYPE_CODE, OBJECT_TYPE_CODE"
                        + ", OBJECT_FUNCTION_TYPE_DESC, CREATE_DATE"
                        + ", CREATOR, SEQ ) values (?,?,?,"
                        + getSysTimeStamp(connectionData) + ",?,?)";
                    LOG.debug( sqlStatement );
                    deala.executeUpdate(
                            sqlStatement, 
                            objFuncTypeCode, 
                            objectTypeCode,
                            objFuncTypeDesc, 
                            "MRMCustom",
                            seq
                            );
                }
                /**
                 * Fetch the next sequence value, which shall be our _PK
                 */
                String rowidTableObject =
                        SequenceManager.getNextSequenceAsRowid( 1, connectionData.getDatabaseId() );
                 /**
                 * Insert New Table Object in ORS
                 */
                sqlStatement =
                    "INSERT INTO C_REPOS_TABLE_OBJECT"
                    + " (ROWID_TABLE_OBJECT, CREATE_DATE, CREATOR, OBJECT_NAME"
                    + ", ROWID_TABLE, OBJECT_DESC, PUBLIC_IND, PARAMETER"
                    + ", OBJECT_TYPE_CODE, OBJECT_FUNCTION_TYPE_CODE"
                    + " )VALUES ( ?,"
                    + getSysTimeStamp(connectionData) + ",?,?,?,?,?,?,?,?)";
                LOG.debug( sqlStatement );
                // PUBLIC_IND is 1, and the description joins the function type description with
                // the table name, e.g. "X for C_PARTY". The parameter list is fixed for every
                // registered procedure.
                deala.executeUpdate(
                        sqlStatement, 
                        rowidTableObject, 
                        "MRMCustom",
                        objectName, 
                        rowidTable,
                        objFuncTypeDesc + " for " + tableName, 
                        1,
                        vParameter,
                        objectTypeCode,
                        objFuncTypeCode
                );
                // The function type insert and the table object insert are committed together, so
                // a failure in either leaves neither row.
                deala.commit();
            } catch (Exception e) {
                // deala is null only if the connection or StreamDeala construction failed. Every
                // exception, checked or not, is rethrown as a SipException carrying all inputs.
                if(deala!=null){
                    deala.rollback();
                }
                throw new SipException(
                        rowidTable, 
                        "rowidTable:" + rowidTable 
                        + " objFuncTypeCode:" + objFuncTypeCode
                        + " objFuncTypeDesc:" + objFuncTypeDesc
                        + " objectName:" + objectName, 
                        e, e, 
                        true);
            }
        }
        LOG.debug("Register MRM custom table object Success");
    }

}
