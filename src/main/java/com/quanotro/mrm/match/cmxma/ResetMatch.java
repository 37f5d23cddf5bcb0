/*
 * Resets match state for one base object, identified by its ROWID_TABLE, inside a registered batch
 * job. The steps are: look up the base object table name, add a repository object row for the
 * reset if it is missing, and register the batch start. When API/batch interoperability is on, it
 * locks both the base object rows and the user merge assignment rows. It then moves
 * consolidation_ind 2 rows to 4, deletes task assignments for the match table and truncates that
 * table, and removes user merge assignments except those of consolidation_ind 9 rows. Results go
 * back through one-element arrays, and the finally block always releases leftover locks and
 * records the job status.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ResetMatch extends CmxmaBase {
    private static final Logger LOG = Logger.getLogger(ResetMatch.class);
    
    /**
     * Stays 0 on success and is set to 3 on any caught error; the finally block passes it to
     * register_batch_status.
     */
    private int error_level = 0;

    public static final String MODULE_NAME = "Reset_match";

    public static final String RESET_MATCH = "R";

    public ResetMatch(ConnectionData dbConnect, Connection conn, File tempBaseFile)
            throws SipException {
      super(dbConnect, conn, tempBaseFile);
      this.setDebugLogModuleName("MATCH", "ResetMatch");
    }

    public ResetMatch(ConnectionData dbConnect, File tempBaseFile)
            throws SipException {
      super(dbConnect, tempBaseFile);
      this.setDebugLogModuleName("MATCH", "ResetMatch");
    }

    // Doubles single quotes so the value can be embedded in a SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Callers read the outcome from rc[0] (0 on success, -99 or a code from get_error_info on
     * failure) and outErrorMsg[0]. No exception reaches the caller.
     */
    public void execute(String inRowidTable, String inUserName,
            String[] outErrorMsg, int[] rc, String inJobGrpCtrl, String inJobGrpItem) {
        String[] rowidJobCtl = new String[1];

        String boTableName = null;

        String sqlStatement = null;


        int[] err_ret_code = new int[1];
        String[] error_message = new String[1];

        String error_replace_param = null;
        String lockGroup = null;

        try {

            // The ROWID_TABLE_OBJECT of the reset match object is the
            // ROWID_TABLE prefixed with an R. If the result would be longer
            // than 14 characters, only the last 13 characters of the
            // ROWID_TABLE are used.
            String tempRowidTableObject = inRowidTable.trim();
            // Example: a 16-character id gives 16 + 1 - 14 = 3, so substring(3) keeps 13
            // characters and the result with the R prefix is 14 characters.
            if (tempRowidTableObject.length() + RESET_MATCH.length() > 14) {
                tempRowidTableObject =
                        tempRowidTableObject
                                .substring(tempRowidTableObject.length()
                                        + RESET_MATCH.length() - 14);
            }
            String rowidTableObject = RESET_MATCH + tempRowidTableObject;

            // The %S conversion upper-cases the argument, so the lookup matches an upper-case
            // ROWID_TABLE. Only the first row returned is read.
            sqlStatement =
                    String
                            .format(
                                    "SELECT TABLE_NAME FROM C_REPOS_TABLE WHERE TYPE_IND = 1 AND ROWID_TABLE ='%S'",
                                    escapeSql(inRowidTable));
            loginfo(sqlStatement);
            try (ResultSet rs = stmt.executeQuery(sqlStatement)) {
                rs.next();
                boTableName = rs.getString(1);
            }
            loginfo("Reset Match for " + boTableName);
            // Create the Reset_match table object if it does not exist yet
            sqlStatement =
                    "INSERT INTO C_REPOS_TABLE_OBJECT(ROWID_TABLE_OBJECT, OBJECT_NAME, ROWID_TABLE, OBJECT_DESC, PUBLIC_IND, OBJECT_TYPE_CODE, OBJECT_FUNCTION_TYPE_CODE, CREATOR)"
                            + " SELECT '"
                            + escapeSql(rowidTableObject)
                            + "','"
                            + MODULE_NAME
                            + "','"
                            + escapeSql(inRowidTable)
                            + "','Reset Match for "
                            + boTableName
                            + "', 1, 'P', 'R', '"
                            + escapeSql(inUserName)
                            + "'";
            // Without a FROM clause, a SELECT of constants runs only on MSSQL, so other databases
            // get the one-row table named by dual().
            if (!isMSSQL)
            {
                sqlStatement = sqlStatement + " FROM " + dual();
            }
            
            // Insert only if the row is missing
            sqlStatement = 
                sqlStatement
                        + " WHERE NOT EXISTS (SELECT 1 FROM C_REPOS_TABLE_OBJECT WHERE ROWID_TABLE_OBJECT = '"
                        + escapeSql(rowidTableObject) + "')";

            loginfo(sqlStatement);
            // This returns 0 when the reset object already exists, and 1 when it was just added.
            int rowCount = stmt.executeUpdate(sqlStatement);
            loginfo("insert into C_REPOS_TABLE_OBJECT:" + rowCount + " record.");

            // Register the start of the batch job
            register_start_batch(inRowidTable, RESET_MATCH, sysdate(), inJobGrpCtrl,
                    inJobGrpItem, rowidJobCtl, err_ret_code, error_message);

            // A job control id of "-1" means registration failed. The SipException is caught
            // below, which sets rc to -99.
            if (rowidJobCtl[0].equals("-1")) {
                String[] errs = { boTableName, inRowidTable };
                throw new SipException("SIP-16091", errs, error_message, null);
            }

            // Example: base object table C_PARTY gives match table C_PARTY_MTCH.
            String mtchTableName = boTableName + "" + "_MTCH";
            // Until the first applyLock returns, the job control rowid serves as the lock group.
            lockGroup = rowidJobCtl[0];

            if (LockUtil.getApiBatchIterop(dbConnect,conn)){
            	// Apply merge lock on users merge assignments table 
            	// where rowid_table = inRowidTable and rowid_object is not in
            	// the set of rowid_objects with consolidation_ind = 9

                String rowidUserMergeAssign;
                sqlStatement =
                    "SELECT ROWID_TABLE FROM C_REPOS_TABLE WHERE TABLE_NAME ='C_REPOS_USER_MERGE_ASSIGNMENTS'";
                loginfo(sqlStatement);
                try (ResultSet rs = stmt.executeQuery(sqlStatement)) {
                    rs.next();
                    rowidUserMergeAssign = rs.getString(1);
                }               
            	
            	// The filter covers exactly the rows that the consolidation_ind update below
            	// changes.
            	RowsLocker boTableLocker = new RowsLocker(conn, boTableName);
            	boTableLocker.setFilter("consolidation_ind = 2");
            	
            	RowsLocker umaLocker = new RowsLocker(conn, "C_REPOS_USER_MERGE_ASSIGNMENTS");
            	String umaCondition = String.format(
            				"ROWID_TABLE = ? AND ROWID_OBJECT NOT IN (SELECT ROWID_OBJECT FROM %S " +
            				"WHERE CONSOLIDATION_IND = 9)", boTableName);
            	umaLocker.setFilter(umaCondition);
            	// Binds inRowidTable to the ? placeholder in umaCondition.
            	umaLocker.setParameters(inRowidTable);   
            	
            	Object[] objArr;
            	
            	// Lock the table with the lower ROWID_TABLE first
            	if (inRowidTable.compareTo(rowidUserMergeAssign) <= 0)
            	{
                	 objArr = 
                		LockUtil.applyLock(dbConnect, inRowidTable, 
                			BooleanUtil.I_FALSE, "B", MODULE_NAME, -1L, 
                			boTableLocker, lockGroup, BooleanUtil.I_FALSE);  	
                   	// The second call gets the group returned by the first call, so both locks sit
                   	// in one group that a single removeLocks releases.
                   	lockGroup = (String)objArr[0];
                     	 
                	objArr = LockUtil.applyLock(dbConnect,
                			rowidUserMergeAssign, BooleanUtil.I_FALSE, "B", MODULE_NAME, -1L, 
                			umaLocker, lockGroup, BooleanUtil.I_TRUE);
            	}
            	else
            	{
                 	objArr = 
                		LockUtil.applyLock(dbConnect, rowidUserMergeAssign, 
                			BooleanUtil.I_FALSE, "B", MODULE_NAME, -1L, 
                			umaLocker, lockGroup, BooleanUtil.I_FALSE);  	
                   	lockGroup = (String)objArr[0];
                     	 
                	objArr = LockUtil.applyLock(dbConnect,
                			inRowidTable, BooleanUtil.I_FALSE, "B", MODULE_NAME, -1L, 
                			boTableLocker, lockGroup, BooleanUtil.I_TRUE);            		
            	}
            }

            // Drop the indexes on consolidation_ind before the update
            ArrayList<ReposKeyConstraint> indexesToDrop = getIndexesWithConsolidationInd(inRowidTable);
            dropIndexes(indexesToDrop);
            
            try {
            sqlStatement = "UPDATE " + boTableName
                    + "   SET consolidation_ind = 4 WHERE consolidation_ind = 2";
            loginfo(sqlStatement);

            // The match state is reset by moving every consolidation_ind 2 row to 4.
            rowCount = stmt.executeUpdate(sqlStatement);
            loginfo("update " + boTableName + "-" + rowCount);
            } finally {
            // Recreate the dropped indexes
            createIndexes(inRowidTable, boTableName, indexesToDrop);
            }

            // delete all tasks associated w/ rows in mtch for this base object
            sqlStatement =
                "DELETE FROM C_REPOS_TASK_ASSIGNMENT WHERE ROWID_TASK IN (SELECT CAST(ROWID_TASK AS CHAR(14)) FROM "
                    + mtchTableName + ")";
            loginfo(sqlStatement);
            execute_sql(sqlStatement);
            
            loginfo("truncating " + mtchTableName);
            deala.truncateTable(mtchTableName);

            // Delete all entries in USER_MERGE_ASSIGN for this RowsTable that are not CONS_IND 9
            sqlStatement =
                    "DELETE FROM C_REPOS_USER_MERGE_ASSIGNMENTS WHERE ROWID_TABLE='" + escapeSql(inRowidTable)
                            + "' AND ROWID_OBJECT NOT IN (SELECT ROWID_OBJECT FROM " + boTableName
                            + " WHERE CONSOLIDATION_IND = 9)";
            loginfo(sqlStatement);
            stmt.executeUpdate(sqlStatement);

            rc[0] = 0;
            outErrorMsg[0] = "Reset Match Successful.";
            
            // Locks are released here on success, otherwise in the finally block.
            if (LockUtil.getApiBatchIterop(dbConnect,conn)){
            	// Clearing lockGroup after the release stops the finally block from removing the
            	// same locks a second time.
            	LockUtil.removeLocks(dbConnect, lockGroup, BooleanUtil.I_TRUE);
            }
            lockGroup = null;

        }
        catch (SipException v_sip_error) {
            // Nothing is rolled back on this path. The error code -99 and the message go to the
            // caller, and error_level 3 goes into the job status.
            v_sip_error.printStackTrace();
            rc[0] = -99;
            error_level = 3;
            outErrorMsg[0] = v_sip_error.getMessage();
            log.error(MODULE_NAME + " We got an exception here:" + v_sip_error);
        }
        catch (SQLException e) {
            try {
                // A rollback failure only gets logged, and the original SQLException still drives
                // the error reporting.
                conn.rollback();
            }
            catch (SQLException f) {
            	if (isJavaOnly()) {
            		LOG.error(MODULE_NAME + " Error could not rollback :", e); // $NON-NLS-1$
            		LOG.error(f);
				} else {
					loginfo(MODULE_NAME + " Error could not rollback :" + e); // $NON-NLS-1$
				}
            }
            
			// In Java-only mode the method sets rc and the message, then returns after
			// logging. The finally block still records status.
			if (isJavaOnly()) {
				LOG.error(e);
				rc[0] = -99;
				error_level = 3;
				outErrorMsg[0] = e.getMessage();
				return;
			} 
			
			String sql_text;
			// Example: for a 350-character message only the first 200 characters are kept for the
			// error parameters.
			if (e.getMessage().length() > 200) {
				sql_text = e.getMessage().substring(0, 200);
			} else {
				sql_text = e.getMessage();
			}
			
            // The replacement parameters are joined with "~", as in "C_PARTY~<rowid>~<sql text>~".
            error_replace_param =
                    boTableName + "~" + inRowidTable + "~"
			                    + sql_text + "~";

            // get_error_info works out the code under the WHEN_OTHERS entry for this module, and
            // its message is fetched separately right after.
            rc[0] = get_error_info(MODULE_NAME, "WHEN_OTHERS", error_replace_param);
            outErrorMsg[0] = get_error_info_error_msg();
            loginfo(rc[0] + " " + outErrorMsg[0]);
            error_level = 3;

            loginfo("last sql - " + sqlStatement);
        }
        finally {
            // lockGroup is non-null here only when execution failed after the job was registered,
            // because the success path clears it.
            if (lockGroup != null) {
                try {
                    if (LockUtil.getApiBatchIterop(dbConnect,conn)){
                        LockUtil.removeLocks(dbConnect, lockGroup, BooleanUtil.I_TRUE);
                    }
                } catch (Exception le) {
                    log.error(MODULE_NAME + " Error could not remove locks:" + le);
                }
            }
            // If execution stopped before register_start_batch set the job control rowid, no job
            // exists to hold a status, so the outcome is only logged.
            if (rowidJobCtl[0] == null) {
                loginfo("Register job failed!");
            }
            else {
                register_batch_status(rowidJobCtl[0], error_level, rc[0], outErrorMsg[0],
                        err_ret_code, error_message);
            }

        }
    }
}
