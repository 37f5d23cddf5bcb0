/*
 * Runs link management for one base object as a tracked batch job. execute loads the base object's
 * settings, registers the job, and runs a LinkManager that receives this object. It then deletes
 * the processed automerge matches, records the LinkManager counters as job metrics, commits or
 * rolls back, and reports the final status. The public query, update and lock methods all read
 * baseObject, which execute sets first. prepareReadFromLink, prepareDistinctReadFromLink and the
 * lock methods also use temp table names, which are set only by
 * createTempTablesInSeperateConnection. Statements opened for returned result sets are tracked in
 * stmtArray and closed in execute's finally block.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.linkmanager.LinkManager;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ProcessLinkGroups extends CmxmaBase {
	
	
	// for job control status
	private int[] err_ret_code = new int[1];
	private String[] error_message = new String[1];
	/**
	 * Job severity passed to register_batch_status: 0 on success, 1 when a warning was raised, 3
	 * when execute caught an exception.
	 */
	private int error_level = 0;


	//memory instance variables
	private String temp_space_name;
	private String data_space_name;
	private int parallel_degree;
	private ReposBaseObject baseObject;
	private long currentGroupId = 0;
	private long lastFetchedGroupId = 0;
	private long sequenceIncrement = 1000; 
	/**
	 * Holds the lock group id returned by the most recent applyLock call, and doUnlock releases
	 * that group; each lock method overwrites it, so a second lock taken before doUnlock replaces
	 * the id of the first.
	 */
	private String lockGroup = "";

	/**
	 * Element 0 is filled by register_start_batch with the job control row id; the value "-1"
	 * marks a failed registration, and the finally block in execute checks for it before reporting
	 * status.
	 */
	private String[] rowidJobCtrl = new String[1];
	private String boTableRowid;

	// temp table names
	private String rowidTable=null;
	private String unlinkTable=null;
	private String grpmrgTable=null;
	private String insertTable=null;
	/**
	 * Collects every statement opened by prepareReadFromString, because those statements must stay
	 * open while their result sets are read; execute closes them all in its finally block.
	 */
	private ArrayList<Statement> stmtArray =new ArrayList<Statement>(10);

	protected static final Logger log = Logger.getLogger(ProcessLinkGroups.class);	


  //*********************************************************************
  // ProcessLinkGroups constructor
  //*********************************************************************
	public ProcessLinkGroups(ConnectionData dbConnection, Connection conn, File tempBase) throws SipException{
		super(dbConnection, conn, tempBase); 
		// Both constructors register the same debug module name; they differ only in whether a
		// Connection is handed to the superclass.
		setDebugLogModuleName("PROCESS_LINK", "ProcessLinkGroups");
	}

	public ProcessLinkGroups(ConnectionData dbConnection, File tempBase) throws SipException {
	  super(dbConnection, tempBase);
    setDebugLogModuleName("PROCESS_LINK", "ProcessLinkGroups");
	}

  //*********************************************************************
  // ProcessLinkGroups Execute Process
  //*********************************************************************

	public void execute (String bo_table_rowid, 
						 String match_table,	
                         String link_management_table,		   
						 String user_name,					 
						 String[] out_error_msg, 			
						 int [] rc ,					      
						 String in_job_grp_ctrl, 			
                         String in_job_grp_item) throws SipException 
	{

		// locals
		String warningMessage=null;
		// Kept in a field because the lock methods pass this rowid to LockUtil.applyLock.
		boTableRowid = bo_table_rowid;

		try {
			baseObject = getBaseObject(bo_table_rowid);

			// warn about base object settings that conflict with link management
			if (baseObject.isBmgOnMatch()) {
			  warningMessage = "Running LinkManagement on BO " + baseObject.getPhysicalName() + " which has BMG on match enabled, this can affect LINKing results";
			  log.warn(warningMessage);
			  // Both setting checks can fire; rc[0] = 2 marks a warning, and warningMessage keeps
			  // only the text of the last check that matched.
			  rc[0] =2;
			  error_level =1;
			}
			
			if (baseObject.isToAcceptNonMatchedRecordsAsUnique()) {
			  warningMessage = "Running LinkManagement on BO " + baseObject.getPhysicalName() + " which has Accept NonMatched Records as Unique, this is a nonsense combination";
              log.warn(warningMessage);
              rc[0] =2;
              error_level =1;			  
			}

			// These settings must be read here, before any temp tables are created, because
			// createTempTablesInSeperateConnection passes them to every createTempTable call.
			parallel_degree = baseObject.getParallelDegree();
			temp_space_name = baseObject.getTempSpaceName();
			data_space_name = baseObject.getDataSpaceName();


			// register start of batch
			Timestamp sys_date = sysdate();   

			// Fills rowidJobCtrl[0] with the new job row id, and fills error_message when
			// registration fails.
			register_start_batch( bo_table_rowid, cmxld_LINK_MANAGMENT,		        
					sys_date, in_job_grp_ctrl, in_job_grp_item, rowidJobCtrl, 
					err_ret_code, error_message); 


			dbDebug("rowid_job_ctl for this job is: " + rowidJobCtrl[0]);
			// A "-1" id throws into the catch block, which sets rc[0] to -99; the finally block
			// then skips register_batch_status and logs the failure instead.
			if ((rowidJobCtrl[0]).trim().equals("-1")) {
				String[] errs = {baseObject.getDisplayName(), error_message[0]};
				throw new SipException("SIP-16221", errs, null, null);
			}
			
			dbDebug("Starting Link Management");
			// The LinkManager shares this object's connection, so its work falls inside the same
			// transaction that is committed or rolled back below.
			LinkManager linkManager = new LinkManager(dbConnect,conn,tempBaseFile);
			linkManager.execute(baseObject,user_name, this);
			
			// delete processed records from the match table;
			int matchesProcessed = performMatchTableDelete(baseObject.getPhysicalName()+"_MTCH");
			
			//set the warning/failure count for any failed xref lookups
			if (linkManager.getLookupFailureCount() > 0) {
				  // If both lookup failures and duplicate entries occur, the duplicate message set
				  // below replaces this one, but both keep rc[0] at 2.
				  rc[0] =2;
				  error_level =1;
				  warningMessage = linkManager.getLookupFailureCount() + " xref lookup(s) failed during pkey_src to rowid processing, please review bad records in file " + linkManager.getBadFilename();
			}

			//set the warning/failure count for any duplicate records being linked to themselves
            if (linkManager.getDuplicateLMTEntries() > 0) {
                  rc[0] =2;
                  error_level =1;
                  warningMessage = linkManager.getDuplicateLMTEntries() + " attempt(s) to link duplicate records to themselves, please review bad records in file " + linkManager.getBadFilename();
            }
            // Writes the LinkManager counters and the match-delete count against the job control
            // row as numbered metrics.
            set_metric_value(rowidJobCtrl[0], 39, linkManager.getLinkRecsInserted(), err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 40, linkManager.getLinkRecsUnlinked(), err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 41, linkManager.getLinkRecsMerged(), err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 42, linkManager.getGroupsCreated(), err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 43, linkManager.getGroupsMerged(), err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 44, matchesProcessed, err_ret_code, error_message);
            // Processed records minus deleted automerge matches: for example, 500 processed and
            // 300 matches deleted gives 200.
            set_metric_value(rowidJobCtrl[0], 45, linkManager.getRecsProcessed()-matchesProcessed, err_ret_code, error_message);
            set_metric_value(rowidJobCtrl[0], 46, linkManager.getLMRecsRejected(), err_ret_code, error_message);

			
			// Only the warning paths above set rc[0] to 2, so any other value leads to the success
			// message and resets error_level to 0.
			if (rc[0] == 2) {
				  out_error_msg[0] = baseObject.getDisplayName() + " - Link Management completed with warning: " + warningMessage;
			}  else {
                  out_error_msg[0] = baseObject.getDisplayName() + " - Link Management successfully completed.";			  
                  error_level =0;			  
			}
			dbDebug(out_error_msg[0]);
			// Commit happens only after all steps succeed; any exception skips it and the catch
			// block rolls back the whole job's work.
			conn.commit();
			dbDebug("************** Completed Process Link Groups **************");
		} catch(Exception ex) {
			dbDebug("Exception was " + ex);
			ex.printStackTrace();
			out_error_msg[0] = "Exception During Process Link Groups :" + ex.toString();
			// -99 with error_level 3 is the failure status that the finally block reports through
			// register_batch_status.
			rc[0] = -99;
			error_level =3;
			try { 
			  // A rollback failure is logged and not rethrown, so the finally block still drops
			  // the temp tables and reports the job status.
			  conn.rollback();	
			} catch (SQLException e) {
			  log.error("Could not rollback during error processing");
			  e.printStackTrace();
			}
		}
		finally
		{
			// Runs on both success and failure; if closing a statement fails, the error is logged
			// and the loop continues with the remaining statements.
			removeAllTempTables();
			Iterator<Statement> iter = stmtArray.iterator();
            while (iter.hasNext()) {
                Statement curr = iter.next();
                 try { 
                     log.debug("Closing Statement");
                     curr.close();                     
                 } catch (SQLException e) {
                     log.error("Could not close all used DB Statements");
                 }
             }
			// Reports status only for a job that was registered; a null id means
			// register_start_batch never filled the array.
			if (rowidJobCtrl[0] != null && !rowidJobCtrl[0].equals("-1"))
			{
				register_batch_status( 
					rowidJobCtrl[0],
					error_level, 
					rc[0],
					out_error_msg[0],
					err_ret_code, 
					error_message
				);
			}
			else
			{
				dbDebug("Register job failed!");    
				log.error("Register job failed!");    
			}	  
		}
	}
	
	public void doUnlinkLock() throws SipException {
		// Locks only when LockUtil.getApiBatchIterop returns true. The filter selects base object
		// rows that are listed in the unlink temp table and also present in the _LINK table.
		// unlinkTable must already be set by createTempTablesInSeperateConnection.
		if  (LockUtil.getApiBatchIterop( dbConnect, conn)){
//locks the base object rows that are being unlinked
			RowsLocker rowsLocker = new RowsLocker(conn, baseObject.getPhysicalName());	
			String rowsFilter = String.format("ROWID_OBJECT in (select U.ROWID_OBJECT from %s U, %s_LINK L where L.ROWID_OBJECT = U.ROWID_OBJECT)",unlinkTable,baseObject.getPhysicalName());
			rowsLocker.setFilter(rowsFilter);
			Object[] applyLock = LockUtil.applyLock(dbConnect,boTableRowid ,BooleanUtil.I_FALSE,"B", "ProcessLinkGroups",-1, rowsLocker,rowidJobCtrl[0], BooleanUtil.I_FALSE);
			// The first element of applyLock's result is kept as the lock group id for doUnlock.
			lockGroup = (String) applyLock[0];
		}
	
	}
	
	public void doLinkTableLock() throws SipException {
		if  (LockUtil.getApiBatchIterop( dbConnect, conn)){
//locks the _LINK rows of the groups being merged
			RowsLocker rowsLocker = new RowsLocker(conn, baseObject.getPhysicalName()+"_LINK");
			// Locks every _LINK row that belongs to a group listed as GROUP_ID_FROM in the group
			// merge temp table, which are the groups performGroupIdMerge repoints.
			rowsLocker.setFilter("GROUP_ID in (select GROUP_ID_FROM from " + grpmrgTable + ")");			
			Object[] applyLock = LockUtil.applyLock(dbConnect,boTableRowid ,BooleanUtil.I_FALSE, "B", "ProcessLinkGroups",-1, rowsLocker,rowidJobCtrl[0], BooleanUtil.I_TRUE);
			lockGroup = (String) applyLock[0];
		}
	
	}
	
	public void doUnlock() throws SipException {
		if  (LockUtil.getApiBatchIterop( dbConnect, conn)){
			// Releases only the group recorded by the most recent lock call, and only under the
			// same getApiBatchIterop check that guards locking.
			LockUtil.removeLocks(dbConnect, lockGroup ,BooleanUtil.I_TRUE);
		}
	}
	
  //*********************************************************************
  // Get SEQUENCE ID FOR GROUP
  //*********************************************************************
	public long getNewGroupId() throws SipException{
	long retValue = 0;
	// Each call takes the next value of the database sequence named after the base object with an
	// _LMQ suffix, so every call returns a new id.
	final String seqName = baseObject.getPhysicalName() + "_LMQ";


    	// Get the value from the sequence itself;
    	String sqlStatement ="select " + seqName + ".nextval from dual";
    	dbDebug(sqlStatement);
		try { 
			try (ResultSet rs = stmt.executeQuery(sqlStatement)) {
				rs.next();
				retValue = rs.getLong(1);
			}
		} catch (SQLException e) {
			
			log.error("problem fetching sequence ", e);			
			// A failed query is logged and wrapped as SIP-16223, with the driver's message
			// attached.
			throw new SipException("SIP-16223",e.getLocalizedMessage(),null, e);
		}
		dbDebug(" fetched sequence " + retValue);
		return retValue;
	}
  //*********************************************************************
  // Get Records count in LMT Table
  //*********************************************************************
	public int getLMTCount() throws SipException{
		try { 
			// select the count from the landing table

			String sql_statement = "select count(1) from " + baseObject.getPhysicalName() + "_LMT"; 
			dbDebug(sql_statement);
			int count;
			try (ResultSet rs = stmt.executeQuery(sql_statement)) {
				rs.next();
				count = rs.getInt(1);
			}	  

			dbDebug("There are " + count + " records in the " + baseObject.getPhysicalName() + "_LMT table");
			return count;
		}catch (SQLException ex) {
			throw new SipException("SIP-16246", ex.getMessage(), null, ex);
		}
	}
	public String getRowidTableName(){
		return rowidTable;
	}
	public String getGrpmrgTableName(){
		return grpmrgTable;
	}
	
	public String getUnlinkTableName(){
		return unlinkTable;
	}
	public String getInsertTableName(){
		return insertTable;
	}
	
  //*********************************************************************
  // creates a set of temp tables in another seperate (Autonomous) connection   
  //*********************************************************************
	public void createTempTablesInSeperateConnection() throws SipException{
		

			// creates a sub session to create temp table
			ProcessLinkGroupsDDLSession tempTableSession = new ProcessLinkGroupsDDLSession(dbConnect,tempBaseFile);
      // The DDL runs in its own session, so it stays separate from the transaction on conn that
      // execute commits or rolls back as one unit.
      tempTableSession.setCallerType(getCallerType());
			// Names are a prefix plus the physical name without its first two characters, so a
			// base object named C_PARTY gives the prefix followed by PARTY; removeAllTempTables
			// rebuilds the same names.
			rowidTable = TEMP_ROWID_TABLE_PREFIX+ baseObject.getPhysicalName().substring(2);
    		dbDebug("About to create table for rowid lookup storing ");
			// The always-false condition copies only the column structure of the selected columns,
			// so each new table starts empty.
			tempTableSession.createTempTable(rowidTable," SELECT  ROWID_OBJECT  from "+baseObject.getPhysicalName()+"_MTCH where 1 = 0 ",temp_space_name, 
					   data_space_name, parallel_degree);	   

			grpmrgTable = TEMP_GROUP_TABLE_PREFIX +  baseObject.getPhysicalName().substring(2);
    		dbDebug("About to create table for group merge processing ");
			// ROWID_OBJECT is selected under three aliases so that GROUP_ID_FROM and GROUP_ID_TO
			// get the same column type as a rowid.
			tempTableSession.createTempTable(grpmrgTable," SELECT  ROWID_OBJECT GROUP_ID_FROM, ROWID_OBJECT GROUP_ID_TO,  ROWID_OBJECT, ORIG_ROWID_OBJECT_MATCHED, MATCH_REVERSE_IND, ROWID_MATCH_RULE from "+baseObject.getPhysicalName()+"_MTCH where 1 = 0 ",temp_space_name, 
					   data_space_name, parallel_degree);	   

			unlinkTable = TEMP_UNLINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
    		dbDebug("About to create table for unlink processing ");
			tempTableSession.createTempTable(unlinkTable," SELECT  ROWID_OBJECT from "+baseObject.getPhysicalName()+"_MTCH where 1 = 0 ",temp_space_name, 
					   data_space_name, parallel_degree);	   

			insertTable = TEMP_LINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
    		dbDebug("About to create temp Link table for insert processing ");
			// Copies every _LINK column, so performLinkInsert can move rows from this table into
			// _LINK column for column.
			tempTableSession.createTempTable(insertTable," select  * from "+baseObject.getPhysicalName()+"_LINK where 1 = 0 ",temp_space_name, 
					   data_space_name, parallel_degree);	   
			
			// Closes the sub session after all four tables are created; a failed createTempTable
			// throws before this line.
			tempTableSession.close();

	}
	

  //*********************************************************************
  // Read the automerge rows of the Match Table
  //*********************************************************************
	public ResultSet prepareReadFromMatch() throws SipException{
		// Reads the same AUTOMERGE_IND = 1 rows that performMatchTableDelete removes after the
		// LinkManager finishes.
		String fileSql = "SELECT  ROWID_OBJECT SRC, ROWID_OBJECT_MATCHED TGT, ROWID_MATCH_RULE FROM "+baseObject.getPhysicalName()+"_MTCH where AUTOMERGE_IND = 1 ";
		return prepareReadFromString(fileSql);
	}
	

  //*********************************************************************
  // Read the Landing Table Contents joined to the xrefs
  //*********************************************************************
	  public ResultSet prepareReadFromLanding(boolean useHashHint) throws SipException{
      // Defaults to a nested-loop join hint; passing true switches the hint to a hash join over
      // the same query.
      String hint = " /*+ use_nl (l,x1,x2) */";
     
      if (useHashHint) {
        hint  = "/*+ use_hash (l,x1,x2) */";
      }
		
        // Both xref joins are outer joins, so a landing row whose key and system have no xref
        // match still comes back, with SRC or MATCHED null. Rows are ordered by LAST_UPDATE_DATE,
        // so they are read from oldest to newest.
        String fileSql =" SELECT  " + hint + " X1.ROWID_OBJECT SRC, X2.ROWID_OBJECT MATCHED, L.GROUP_REASON, L.PKEY_SRC, L.SYSTEM_ID, L.PKEY_SRC_MATCHED, L.SYSTEM_ID_MATCHED, L.LAST_UPDATE_DATE FROM "
							   + baseObject.getPhysicalName()+"_LMT L " + " LEFT OUTER JOIN " + baseObject.getPhysicalName() + "_XREF "
							   + " X1  ON L.PKEY_SRC = X1.PKEY_SRC_OBJECT AND L.SYSTEM_ID = X1.ROWID_SYSTEM"
							   + " LEFT OUTER JOIN " + baseObject.getPhysicalName() + "_XREF"
                               +" X2 ON L.PKEY_SRC_MATCHED = X2.PKEY_SRC_OBJECT  AND L.SYSTEM_ID_MATCHED = X2.ROWID_SYSTEM ORDER BY L.LAST_UPDATE_DATE" ;
	    return prepareReadFromString(fileSql);
	}

  //*********************************************************************
  // Obtain Current Link Table Where Groups Have Been Identifed
  //*********************************************************************
	public ResultSet prepareReadFromLink() throws SipException{

		// Returns only the still-linked rows (UNLINK_IND = 0) whose rowid is in the rowid temp
		// table. Ordering by GROUP_ID and then ROWID_OBJECT keeps each group's members together,
		// so group 5's rows all come before group 6's rows.
		String fileSql = "SELECT L.ROWID_OBJECT, L.GROUP_ID from "+baseObject.getPhysicalName()+"_LINK L, " +
							 rowidTable + " R " +
							 " WHERE L.ROWID_OBJECT = R.ROWID_OBJECT AND L.UNLINK_IND = 0 ORDER BY L.GROUP_ID, L.ROWID_OBJECT"; 
		return prepareReadFromString(fileSql);
	}

  //*********************************************************************
  // Obtain  Distinct Groups
  //*********************************************************************
	public ResultSet prepareDistinctReadFromLink() throws SipException{
		//Return the minium rowid in each group so that each distinct grou is visited once
		String fileSql = "SELECT MIN(L.ROWID_OBJECT), L.GROUP_ID FROM "+baseObject.getPhysicalName()+"_LINK L, " +
		rowidTable + " R " +
		" WHERE L.ROWID_OBJECT = R.ROWID_OBJECT AND L.UNLINK_IND = 0 GROUP BY L.GROUP_ID";
		// GROUP BY produces one row per group; for a group with members 12 and 30, only 12 is
		// returned.
		return prepareReadFromString(fileSql);
	}

  //*********************************************************************
  // Obtain Result Set from SQL
  //*********************************************************************

	private ResultSet prepareReadFromString(String fileSql) throws SipException{

		try { 
			ResultSet rs=null;
			// The statement stays open so the caller can read the returned ResultSet; it is
			// closed with the other tracked statements at the end of execute.
			final Statement nStmt = conn.createStatement();
			// The statement is registered before the query runs, so it is closed at the end of
			// execute even if the query fails.
			stmtArray.add(nStmt);
			// The fetch size comes from MatchProperties and applies to every result set returned
			// here.
			nStmt.setFetchSize(MatchProperties.getDBfetchSize());

			dbDebug("Execute SQL statement: " + fileSql);
			try { 
				rs = nStmt.executeQuery(fileSql);	  
			} catch (SQLException ex) {
				String[] err = {fileSql, ex.getMessage()};
				// A failed query becomes SIP-16228 and carries the SQL text. That SipException is
				// not an SQLException, so it passes through the outer catch unchanged.
				throw new SipException("SIP-16228", err, null, ex);
			}
			return rs;
		} catch (SQLException e) {
			// Reached only when createStatement or setFetchSize fails.
			throw new SipException("SIP-16229", e.getMessage(),null, e);
		}
	}

  //*********************************************************************
  // Remove all Temp Tables
  //*********************************************************************

	public void removeAllTempTables(){
		// Rebuilds each name from its prefix instead of reading the fields, so the names match
		// those built in createTempTablesInSeperateConnection even when the fields are still null.
		removeTempTables(TEMP_UNLINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2));
		removeTempTables(TEMP_ROWID_TABLE_PREFIX + baseObject.getPhysicalName().substring(2));
		removeTempTables(TEMP_GROUP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2));
		removeTempTables(TEMP_LINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2));
	}
	
	
  //*********************************************************************
  // Remove a temp Table
  //*********************************************************************

	public void removeTempTables(String tempTable){
		drop_table(tempTable);
	}

  //*********************************************************************
  // Escape a value placed inside a quoted SQL literal
  //*********************************************************************

	private static String escapeSqlLiteral(String value){
		// Doubles each single quote so the value can sit inside a quoted SQL literal: it's becomes
		// it''s.
		return value == null ? null : value.replace("'", "''");
	}

  //*********************************************************************
  // Group Merge Processing
  //*********************************************************************

	public int performGroupIdMerge (String userName) throws SipException {
		String tempTable = TEMP_GROUP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
		String linkTable = baseObject.getPhysicalName()+"_LINK";
		String sqlStatement;
		int recordsUpdated=0;
	
		
		// The EXISTS clause limits the update to rows in groups being merged, so the SET subquery
		// always finds a row. For example, a temp row with GROUP_ID_FROM 7 and GROUP_ID_TO 3 moves
		// every _LINK row in group 7 to group 3 and sets REPOINTED_IND to 1. If one GROUP_ID_FROM
		// appears with two different targets, the subquery returns two rows, and the resulting
		// database error is raised as SIP-16224.
		sqlStatement  = " UPDATE " + linkTable + " l " +
						" SET (GROUP_ID, LAST_UPDATE_DATE, UPDATED_BY, REPOINTED_IND)  " +
						" = (SELECT GROUP_ID_TO, " + getDBDate() + ", '" + escapeSqlLiteral(userName) + "', 1 FROM " + 
						tempTable + " G WHERE G.GROUP_ID_FROM = L.GROUP_ID) WHERE EXISTS (SELECT 1 FROM " +
						tempTable + " G WHERE G.GROUP_ID_FROM = L.GROUP_ID)";

		dbDebug(sqlStatement);
		try {
			recordsUpdated = stmt.executeUpdate(sqlStatement);
			dbDebug("Link Table Records updated is " + recordsUpdated);
		}  catch (SQLException ex) {
			log.error("problem updating the Link table ", ex);
			throw new SipException("SIP-16224", ex.getLocalizedMessage(), null, ex);
		}

		// Insert history records for all group merges
		sqlStatement  = "INSERT INTO "+ baseObject.getPhysicalName() + "_LMH h " +
						" (ROWID_OBJECT, ORIG_ROWID_OBJECT_MATCHED, MATCH_REVERSE_IND, ROWID_MATCH_RULE,  " +
						" GROUP_ID_TO, GROUP_ID_FROM, CREATE_DATE, CREATOR )" +
						" SELECT  ROWID_OBJECT, ORIG_ROWID_OBJECT_MATCHED, MATCH_REVERSE_IND, ROWID_MATCH_RULE,  " +
						" GROUP_ID_TO, GROUP_ID_FROM, " + getDBDate() + ", '" +
						escapeSqlLiteral(userName) + "'  FROM " + tempTable;

		dbDebug(sqlStatement);
		try { 
			int histRecsInserted = stmt.executeUpdate(sqlStatement);
			dbDebug("Link History of Group Merge Records Inserted count is " + histRecsInserted);
		} catch (SQLException ex) {
			log.error("problem inserting into Link History of Group Merge table ", ex);			
			throw new SipException("SIP-16268", ex.getLocalizedMessage(), null, ex);
		}
		// The returned count covers only the updated _LINK rows, not the history inserts.
		return recordsUpdated;
	}
	

  //*********************************************************************
  // Insert Into Link Table From Temp Table
  //*********************************************************************

	public int performLinkInsert (String userName) throws SipException {
		String tempTable = TEMP_LINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
		String linkTable = baseObject.getPhysicalName()+"_LINK";
		int recordsInserted=0;
		String sqlStatement;

		// Copies every row of the temp link table into _LINK. CREATOR and CREATE_DATE are set here
		// from userName and the database date, not copied from the temp table.
		sqlStatement  = "INSERT INTO " + linkTable + " l " +
						" (ROWID_OBJECT, ORIG_ROWID_OBJECT_MATCHED,MATCH_REVERSE_IND,  " +
						" GROUP_ID, ROWID_MATCH_RULE, AUTOLINK_IND, CREATOR, CREATE_DATE )" +
						" SELECT  ROWID_OBJECT, ORIG_ROWID_OBJECT_MATCHED,MATCH_REVERSE_IND,  " +
						" GROUP_ID, ROWID_MATCH_RULE, AUTOLINK_IND,'" +
						escapeSqlLiteral(userName) + "', " + getDBDate() + " FROM " + tempTable;

		dbDebug(sqlStatement);
		try {
			recordsInserted = stmt.executeUpdate(sqlStatement);
			dbDebug("Link Table Records Inserted count is " + recordsInserted);
			return recordsInserted;
		}  catch (SQLException ex) {
			log.error("problem updating the Link table ", ex);
			throw new SipException("SIP-16240", ex.getLocalizedMessage(), null, ex);
		}
	}
	

  //*********************************************************************
  // Delete Processed Records from MTCH table where automerge is set
  //*********************************************************************
	public int performMatchTableDelete (String matchTableName) throws SipException {
		int matchesDeleted = 0;
		// Delete the processed automerge matches
		String sqlStatement  = " Delete from  " + matchTableName + " where AUTOMERGE_IND = 1";
		dbDebug(sqlStatement);
		try { 
			matchesDeleted = stmt.executeUpdate(sqlStatement);
			dbDebug("MTCH records Deleted is " + matchesDeleted);
			return matchesDeleted;
		} catch (SQLException ex) {
			log.error("problem deleting from match Table ", ex);			
			throw new SipException("SIP-16225", ex.getLocalizedMessage(), null, ex);
		}
	}

  //*********************************************************************
  // Unlink records and reset their consolidation indicator
  //*********************************************************************
	public int performUnlink (String userName) throws SipException {
		int unlinkedCount;
		
		String tempTable = TEMP_UNLINK_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
		String linkTable = baseObject.getPhysicalName()+"_LINK";
		String sqlStatement;
		
		// UNLINK_IND = 0 sits inside the EXISTS test, so rows that are already unlinked are
		// neither updated nor counted in the returned total.
		sqlStatement  = " UPDATE " + linkTable + " l " +
						" SET (UNLINK_IND, LAST_UPDATE_DATE, UPDATED_BY)  " +
						" = (SELECT 1,  " + getDBDate() + ", '" + escapeSqlLiteral(userName) + "' FROM DUAL) WHERE EXISTS (SELECT 1 FROM " +
						tempTable + " u WHERE U.ROWID_OBJECT = L.ROWID_OBJECT AND L.UNLINK_IND = 0)";

		dbDebug(sqlStatement);
		try {
			unlinkedCount = stmt.executeUpdate(sqlStatement);
			dbDebug("Records unlinked were " + unlinkedCount);
		}  catch (SQLException ex) {
			log.error("problem unlinking from link table  ", ex);
			throw new SipException("SIP-16226", ex.getLocalizedMessage(), null, ex);
		}
		
		// Sets CONSOLIDATION_IND to 4 for every base object row listed in the unlink temp table,
		// including rows the first update skipped because they were already unlinked.
		sqlStatement = " UPDATE " + baseObject.getPhysicalName() + " B " + 
					   " SET (CONSOLIDATION_IND, LAST_UPDATE_DATE, UPDATED_BY)  " +
					   " = (SELECT 4,  " + getDBDate() + ", '" + escapeSqlLiteral(userName) + "' FROM DUAL) WHERE EXISTS (SELECT 1 FROM " +
					   tempTable + " u WHERE U.ROWID_OBJECT = B.ROWID_OBJECT)";
		
		dbDebug(sqlStatement);
		try {
		     int recordsUpdated = stmt.executeUpdate(sqlStatement);
		     dbDebug("Consolidation_ind reset to 4 for " + recordsUpdated + " records");  
		} catch (SQLException ex) {
             log.error("problem resetting consolidation_ind to 4 for unlinked records ", ex);
             throw new SipException("SIP-16241", ex.getLocalizedMessage(), null, ex);		    
		}
		// Returns only the count of _LINK rows that were unlinked, not the count of base object
		// rows that were reset.
		return unlinkedCount;
	}

  //*********************************************************************
  // dbDebug - record debug message         
  //*********************************************************************
	public void dbDebug(String text) throws SipException{
		// Debug text is written through loginfo.
		loginfo(text);
	}
}
