/*
 * Checks foreign keys that the hub enforces in code, for one table, and records each child row
 * whose key value has no matching parent row in C_REPOS_FK_VIOLATIONS. execute first confirms the
 * violations table exists. It then runs a repository query for the matching FK constraints twice
 * with the same bind values: the first pass collects constraint ids so their old violation rows
 * can be deleted, and the second pass builds and runs one INSERT ... SELECT per constraint. Counts
 * from those inserts become the job metric and the completion message, and everything is committed
 * through the StreamDeala. The fields repos, validatedTable and boTableName are reassigned at the
 * start of each execute call.
 */
package com.valmeto.mdm.batch.validatefkrelationships;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.util.I18N;
import com.valmeto.mdm.batch.JobAdapter;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ValidateFKRelationshipsJob extends JobAdapter {

	private static final Logger LOG = Logger.getLogger(ValidateFKRelationshipsJob.class);	
	private MrmRepository repos = null;
	private MrmTable validatedTable = null;	
	private String boTableName = null;
	/**
	 * Serves both as the bind value for the existence check and as the table named in the DELETE
	 * statement.
	 */
	final String ReposFkViolations = "C_REPOS_FK_VIOLATIONS";
	
	// final variable to configure Insert into Repos_fk_violation table
	final String fkNotNullable = "'1 = 1'"; 																// <!FK_NOT_NULL!>
	/**
	 * Mirrors the text that the constraint query's CASE expression returns in its FK_NOT_NULL
	 * column, which is where the insert builder takes its value from.
	 */
	final String fkNotNullTemplate = "'c.<!CHILD_KEY_NAME!> IS NOT NULL'";									// <!FK_NOT_NULL!>
	/**
	 * The seven placeholders are bound in this order: job rowid, key constraint, child table,
	 * child column, parent table, parent column, creator. For example, nullable child column
	 * CUST_ID on C_ORDER with parent C_CUST(ROWID_OBJECT) becomes "FROM C_ORDER c WHERE c.CUST_ID
	 * IS NOT NULL AND NOT EXISTS (SELECT 1 FROM C_CUST p WHERE p.ROWID_OBJECT = c.CUST_ID)".
	 */
	final String sqlTemplate = 																				// Insert into c_repos_fk_violations 
			"INSERT INTO C_REPOS_FK_VIOLATIONS (" + 
				" ROWID_JOB," + 
				" ROWID_KEY_CONSTRAINT," + 
				" ROWID_CHILD_TABLE," + 
				" ROWID_CHILD_COLUMN," + 
				" ROWID_PARENT_TABLE," + 
				" ROWID_PARENT_COLUMN," + 
				" ROWID_OBJECT, CREATOR," + 
				" CREATE_DATE" + 
			" )" + 
			" SELECT ?, ?, ?, ?, ?, ?, ROWID_OBJECT, ?, <!SYSDATE!>" + //<!SYSDATE!> Replacement
			" FROM <!CHILD!> c" + 					// <!CHILD!> Replacement 
			" WHERE <!FK_NOT_NULL!>"  + 			// <!FK_NOT_NULL!>  Replacement
			" AND NOT EXISTS (" +
			" SELECT 1 FROM <!PARENT!> p" + 		// <!PARENT!>  Replacement 
			" WHERE p.<!PARENT_KEY_NAME!> = c.<!CHILD_KEY_NAME!>" + // <!PARENT_KEY_NAME!> and <!CHILD_KEY_NAME!>  Replacement 
			" )";
	/**
	 * The orphan count is appended after the trailing colon, e.g. "C_ORDER(CUST_ID) ->
	 * C_CUST(ROWID_OBJECT) invalid records: 3".
	 */
	final String msg_template ="<!CHILD!>(<!CHILD_KEY_NAME!>) -> <!PARENT!>(<!PARENT_KEY_NAME!>) invalid records: ";

	/**
	 * cascadeValidateInd is unboxed in both the format call and bindSelectParameters, so it must
	 * be non-null. listRowidColumn, when given, is matched against each constraint column's rowid
	 * through the dialect-specific instr fragment.
	 */
	public void execute(String rowidTable, StreamDeala deala, ConnectionData connectionData, Connection conn, JobControl jobControl, String listRowidColumn,
            Boolean cascadeValidateInd) throws Exception 
	{
		repos = MetaDataUtils.getMrmRepository(connectionData);
		validatedTable = repos.findTableById(rowidTable);						
		int rowCount = 0;		
		boTableName = null;
		
		// An unknown rowidTable stops the job before any SQL is run.
		if (validatedTable == null) {
			throw new SipRuntimeException("SIP-14508",
					new String[]{"ExecuteBatchRevalidateFKRelationships"}, null, null);
		}
		boTableName = validatedTable.getTable().getTableName();
		
		LOG.debug("Running Validate FK for " + validatedTable.getTable().getTableName() +
				", type = " + validatedTable.getTable().getType());

		StringBuffer sb = null;

		// Counts the rows whose TABLE_NAME is C_REPOS_FK_VIOLATIONS in the catalog view returned
		// by getUserTables. Any result other than exactly 1 aborts the job before anything is
		// deleted.
		String cntSql = String.format ("SELECT COUNT(1) FROM %s WHERE TABLE_NAME = ?", getUserTables(connectionData));
		rowCount = deala.queryInteger (cntSql, ReposFkViolations);
		if (rowCount != 1 ) {
			throw new SipRuntimeException ("SIP-09001", new String[]{"Table " + ReposFkViolations + " does not exist. It must be re-created before the job. "}, null, null);
		}
		
		// Check FK relationship to build list of child tables filtered for rowidColumn
		PreparedStatement stTbl = null;
		ResultSet rsTbl = null;
		
		// The three %S slots receive the table test, the optional cascade test and the optional
		// column filter. %S upper-cases what it inserts. The CASE expression gives non-nullable
		// child columns the always-true '1 = 1' and nullable ones an IS NOT NULL test, so null
		// keys are never reported.
		String selectSqlTpl = "SELECT "								
			  + "K.ROWID_KEY_CONSTRAINT, "
			  + "K.KEY_NAME, "
			  + "RT.ROWID_TABLE REF_ROWID_TABLE, "
			  + "RC.TABLE_NAME REF_TABLE_NAME, "
			  + "RC.ROWID_COLUMN REF_ROWID_COLUMN, "
			  + "RC.COLUMN_NAME REF_COLUMN_NAME, "
			  + "C.ROWID_TABLE CHILD_ROWID_TABLE, "
			  + "C.TABLE_NAME CHILD_TABLE_NAME, "
			  + "C.ROWID_COLUMN CHILD_ROWID_COLUMN, "
			  + "C.COLUMN_NAME CHILD_COLUMN_NAME, "			  
			  + "CASE WHEN C.NULLABLE = 0 THEN '1 = 1' ELSE 'c.<!CHILD_KEY_NAME!> IS NOT NULL' END FK_NOT_NULL "
			  + "FROM C_REPOS_KEY_CONSTRAINT K "
			  
			  + "INNER JOIN C_REPOS_KEY_CONSTRAINT_COL KC ON "
			  +	"KC.ROWID_KEY_CONSTRAINT = K.ROWID_KEY_CONSTRAINT "
			  
			  + "INNER JOIN C_REPOS_TABLE RT ON "
			  + "RT.ROWID_TABLE = K.ROWID_PARENT_TABLE "
			  
			  + "INNER JOIN C_REPOS_COLUMN C ON "
			  + "C.ROWID_COLUMN = KC.ROWID_COLUMN "
			  
			  + "INNER JOIN C_REPOS_COLUMN RC ON "
			  + "RC.ROWID_COLUMN = KC.ROWID_PARENT_COLUMN "
			  
			  + "WHERE ( %S" + 								// Decide to validate only child or both parent and children
			  "%S) "											// Column filter				  				  			  
			  + "%S" 			// Replaced column filter into WHERE clause 
			  
			  + "AND K.KEY_TYPE_STR = 'FK' "
			  + "AND K.ENFORCED_METHOD_STR = 'CODE' "			  
			  + "AND K.SYS_IND = 0 "							// exclude the informatica internal foreign keys
			  + "AND RT.TYPE_IND = 1";							// exclude the parent table for enum
      
		// Produces one to three ? placeholders, in the order bindSelectParameters fills them. With
		// cascade off and no column list, the WHERE clause tests only K.ROWID_TABLE.
		String selectSql = String.format(selectSqlTpl, 
				getTrimFunc(connectionData,"K.ROWID_TABLE")+ " = ? " ,
				cascadeValidateInd ? " OR "+ getTrimFunc(connectionData,"K.ROWID_PARENT_TABLE") + " = ? " : " ",
  		 		listRowidColumn != null ? " AND " +	getInstrFunc(connectionData,"?",getTrimFunc(connectionData,"KC.ROWID_COLUMN"))
  		 		                        + " > 0  " : " "
		 		);
  		 			
		LOG.debug("Select columns :" + selectSql);

		// the list of FK key constraints to be handled
		String rowidKeyList =  "";
		sb = new StringBuffer ();

		try { 
			// The first pass reads only constraint ids, so old violations can be cleared before
			// any new ones are inserted.
			stTbl = prepareStatement (conn,selectSql);
			bindSelectParameters(stTbl, rowidTable, cascadeValidateInd, listRowidColumn);
			rsTbl = stTbl.executeQuery();
			while(rsTbl.next()) 
			{				
				sb.append( "'" + rsTbl.getString("ROWID_KEY_CONSTRAINT") + "',");				
							
			}  // end of loop in the list of key constraints
			rowidKeyList = sb.toString();
		} catch (SQLException e) {				
				throw e; 
			} finally {
				DBUtil.closeQuietly(rsTbl);
				DBUtil.closeQuietly(stTbl);
			}
  		 			
	//iterate the list of fk key constraint
	if (rowidKeyList != null && rowidKeyList.length() > 0 ){
		String outErrorMessage = null;
		// Turns "'A','B'," into "'A','B'" for the IN clause.
		rowidKeyList = rowidKeyList.substring(0, rowidKeyList.length() - 1); // remove trailing comma		
		
		// empty the c_repos_fk_violation table from the discover fk violations 
		String deleteSql = "DELETE " + ReposFkViolations + " WHERE ROWID_KEY_CONSTRAINT IN (" + rowidKeyList + ")";
		LOG.debug("Revalidate FK lock successful.  Proceeeding with revalidate logic");
		LOG.debug("Delete :" + deleteSql);
		rowCount = deala.executeUpdate(deleteSql);
		
		LOG.debug("Deleted rows from :" + ReposFkViolations + " : " + rowCount);
  		
		String tempMessage;
		String insertSql = null;
		int invalidCount = 0;
		
		sb = new StringBuffer ();
		
		try {
			// Reruns the same query with the same binds, this time to read each constraint's table
			// and column details.
			stTbl = prepareStatement (conn,selectSql);
			bindSelectParameters(stTbl, rowidTable, cascadeValidateInd, listRowidColumn);
			rsTbl = stTbl.executeQuery();
			
			while (rsTbl.next()) 
			{				
				rowCount = 0;						
				// FK_NOT_NULL must be substituted before CHILD_KEY_NAME, because its text can
				// itself contain the <!CHILD_KEY_NAME!> placeholder, which the later replacement
				// fills in.
				insertSql = sqlTemplate.replaceAll("<!FK_NOT_NULL!>", rsTbl.getString("fk_not_null"));								
				insertSql = insertSql.replaceAll("<!CHILD!>",rsTbl.getString("child_table_name"));
				insertSql = insertSql.replaceAll("<!PARENT!>", rsTbl.getString("ref_table_name"));
				insertSql = insertSql.replaceAll("<!PARENT_KEY_NAME!>", rsTbl.getString("ref_column_name"));
				insertSql = insertSql.replaceAll("<!CHILD_KEY_NAME!>", rsTbl.getString("child_column_name"));				
				insertSql = insertSql.replaceAll("<!SYSDATE!>", getSysTimeStamp(connectionData));
				LOG.debug("Insert statement:" + insertSql);	
				// record the orphaned child rows of this FK
				rowCount = deala.executeUpdate(insertSql, jobControl.getRowidJob(),
						rsTbl.getString("ROWID_KEY_CONSTRAINT"), 
						rsTbl.getString("CHILD_ROWID_TABLE"), 
						rsTbl.getString("CHILD_ROWID_COLUMN"),
						rsTbl.getString("REF_ROWID_TABLE"), 
						rsTbl.getString("REF_ROWID_COLUMN"), connectionData.getConnectedUser().getName());
			
				// Constraints with no orphans add nothing to the message. Lines for the others are
				// joined with newlines, each ending in its own count.
				if (rowCount > 0) {
					LOG.error("for BO " + boTableName + " FK "  + rsTbl.getString("KEY_NAME") + "("
								+ rsTbl.getString("REF_TABLE_NAME") + ") " + rowCount + " orphaned records were found");
					invalidCount += rowCount;
					tempMessage = this.msg_template.replaceAll("<!CHILD!>", rsTbl.getString("CHILD_TABLE_NAME"));
					tempMessage = tempMessage.replaceAll("<!PARENT!>", rsTbl.getString("REF_TABLE_NAME"));
					tempMessage = tempMessage.replaceAll("<!PARENT_KEY_NAME!>", rsTbl.getString("REF_COLUMN_NAME"));
					tempMessage = tempMessage.replaceAll("<!CHILD_KEY_NAME!>", rsTbl.getString("CHILD_COLUMN_NAME"));
				
					sb.append( (sb.length() > 0? "\n" : "") + tempMessage + rowCount );
				}
				
			} // end of loop over the FK key constraints
			outErrorMessage = sb.toString();	
				
		} catch (SQLException e) {				
				throw e; 
			} finally {
				DBUtil.closeQuietly(rsTbl);
				DBUtil.closeQuietly(stTbl);			
			}
		
		// Pending work in the deala is flushed before the metric and status are written on the
		// same deala.
		deala.flush();	
						
		jobControl.setJobMetric(deala,Long.valueOf(35), invalidCount);

		// When nothing was found, the message would otherwise be empty, so a fixed text replaces
		// it.
		if (invalidCount <= 0) {
			outErrorMessage = "No violations found.";
		}
			
		// The run is marked successful even when violations exist; they are reported only through
		// the metric and the message.
		jobControl.setJobStatus(deala, JobRunStatus.COMPLETED_SUCCESSFULLY, outErrorMessage);
		deala.commit();						
	}
	else {
		deala.flush();	
		jobControl.setJobMetric(deala,Long.valueOf(35), 0);
		
		
		// The message is looked up by key and filled with the table name and the rowid that was
		// passed in.
		jobControl.setJobStatus(deala, JobRunStatus.COMPLETED_SUCCESSFULLY, I18N.stringf("no_fk_to_validate", new String[] { boTableName, rowidTable}));
		deala.commit();	

	}
    
	}	

	/**
	 * Binds values in the order the placeholders appear: rowidTable for K.ROWID_TABLE, again for
	 * K.ROWID_PARENT_TABLE when cascading, then listRowidColumn as the instr search argument.
	 * Every change to the format arguments must keep this order.
	 */
	private static void bindSelectParameters(PreparedStatement st, String rowidTable, Boolean cascadeValidateInd,
			String listRowidColumn) throws SQLException {
		int index = 1;
		st.setString(index++, rowidTable);
		if (cascadeValidateInd) {
			st.setString(index++, rowidTable);
		}
		if (listRowidColumn != null) {
			st.setString(index++, listRowidColumn);
		}
	}
}
