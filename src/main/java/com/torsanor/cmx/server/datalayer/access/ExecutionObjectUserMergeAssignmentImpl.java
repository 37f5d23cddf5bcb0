/*
 * Runs the stored procedure user_merge_assignment once through JDBC. Callers set the four inputs
 * and MinHubStateVal with the setters, then performExecution binds them, runs the call and copies
 * the three output values into fields that the getters return. A nonzero return code is raised as
 * a DataAccessException. The output fields are written before that check, so the getters show the
 * results of a failed call as well.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Execution object for procedure USER_MERGE_ASSIGNMENT.
 */
public class ExecutionObjectUserMergeAssignmentImpl extends DataAccessExecutionObjectAdapter implements
		ExecutionObjectUserMergeAssignment {
	
	private String parameterRowIdUser = null;
	private String parameterRowIdTable = null;
	private int parameterMaxAssignment = 0;
	private String parameterAssignmentQuery = null;
	/**
	 * Written by performExecution from output position 5. It reads 0 until an execution has run.
	 */
	private int parameterRecordsAssignedCount = 0;
	/**
	 * Written from output position 6. It may be null after a call if the procedure returned no
	 * message.
	 */
	private String parameterOutErrorMessage = null;
	/**
	 * Procedure return code, written from output position 7. Any nonzero value makes
	 * performExecution throw.
	 */
	private int parameterRc = 0;
	/**
	 * Defaults to 1, so position 8 is sent as 1 unless setMinHubStateVal is called first.
	 */
	private int parameterMinHubStateVal = 1;	
	
	private static Logger log = Logger.getLogger(ExecutionObjectUserMergeAssignment.class);
	
	/**
	 * Creates the execution object.
	 */
	public ExecutionObjectUserMergeAssignmentImpl() {
		// Tags this execution object with its kind through the adapter's type field.
		setType(ExecutionObjectType.USER_MERGE_ASSIGNMENT);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(Connection)
	 */	
	protected void performExecution(Connection connection) throws Exception {
		
		CallableStatement procUserMergeAssignment = null;
		
		// The schema prefix of the procedure depends on the database type.
		String procPrefix = "cmx";
		
		// Oracle uses schema cmxmm, DB2 uses the connection's database name as the schema, and
		// every other type keeps cmx. For example, a DB2 database named SALES gives the call
		// SALES.user_merge_assignment.
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            // for Oracle
            procPrefix = "cmxmm";
        }
		if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
	
		procPrefix = procPrefix + ".";
	
		// The statement is prepared before the try block. If prepareCall throws, the finally block
		// never runs and close is never called on a null reference.
		procUserMergeAssignment = connection
				.prepareCall("{ call " + procPrefix + "user_merge_assignment( ?, ?, ?, ?, ?, ?, ?, ? )}");		
		
		try {
			
			// set parameter RowIdUser
			procUserMergeAssignment.setString(1, this.parameterRowIdUser);
			log.debug("Parameter RowIdUser = " + this.parameterRowIdUser);
			
			// set parameter RowIdTable
			procUserMergeAssignment.setString(2, this.parameterRowIdTable);
			log.debug("Parameter RowIdTable = " + this.parameterRowIdTable);
			
			// set parameter MaxAssignment
			procUserMergeAssignment.setInt(3, this.parameterMaxAssignment);
			log.debug("Parameter MaxAssignment = " + this.parameterMaxAssignment);
			
			// set parameter AssignmentQuery
			procUserMergeAssignment.setString(4, this.parameterAssignmentQuery);
			log.debug("Parameter AssignmentQuery = " + this.parameterAssignmentQuery);
			
			// set the parameter MinHubStateVal
			procUserMergeAssignment.setInt(8, this.parameterMinHubStateVal);
			log.debug("Parameter MinHubStateVal = " + this.parameterMinHubStateVal); 
			
			// register the output parameter RecordsAssignedCounts
			procUserMergeAssignment.registerOutParameter(5, Types.INTEGER);
			
			// register the output parameter OutErrorMessage
			procUserMergeAssignment.registerOutParameter(6, Types.VARCHAR);		
			
			// register the return code
			procUserMergeAssignment.registerOutParameter(7, Types.INTEGER);
			
			// Execute the procedure
			procUserMergeAssignment.execute();
			
			// Get rid of any warnings that perhaps has been given out.
			procUserMergeAssignment.clearWarnings();
			
			// Output values can only be read after execute has returned.
			String errorMessage = null;
			
			// get the out parameter value back
			this.parameterRecordsAssignedCount = procUserMergeAssignment.getInt(5);
			log.debug("Out parameter value RecordsAssignedCount = " + this.parameterRecordsAssignedCount);
			
			// get the out parameter value back
			this.parameterOutErrorMessage = procUserMergeAssignment.getString(6);
			log.debug("Out parameter value OutErrorMessage = " + this.parameterOutErrorMessage);
			
			// get the out parameter value back
			parameterRc = procUserMergeAssignment.getInt(7);
			log.debug("Out parameter value Rc = " + parameterRc);
			
			errorMessage = this.parameterOutErrorMessage;
			
			// Only the return code decides failure. A message returned alongside a zero code is
			// kept in the field but raises nothing.
			if (parameterRc != 0) {
				
				// If the procedure fails without a message, a generic text is used. For example,
				// rc 5 with a null message throws code 5 and the default text.
				if (errorMessage == null) {
					
					errorMessage = "Error executing procedure UserMergeAssignment.";
					
				}
				
				// The reported procedure name includes the schema prefix chosen above, for example
				// cmx.user_merge_assignment.
				throw new DataAccessException(parameterRc, errorMessage, procPrefix + "user_merge_assignment", null, false);
				
			}
				
		} finally {
			
			try {
				
				// Runs on both success and failure. A close error is only logged, so it never
				// replaces a DataAccessException already being thrown.
				procUserMergeAssignment.close();
				
			} catch (SQLException e) {
				
				log.warn("Unable to close callable statement for UserMergeAssignment during cleanup.", e);
				
			}
			
		}
		
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#setRowIdUser(String)
	 */	
	public void setRowIdUser(String parameterRowIdUser) {
	
		this.parameterRowIdUser = parameterRowIdUser;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#getRowIdUser()
	 */	
	public String getRowIdUser() {
		
		return this.parameterRowIdUser;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#setRowIdTable(String)
	 */	
	public void setRowIdTable(String parameterRowIdTable) {
	
		this.parameterRowIdTable = parameterRowIdTable;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#getRowIdTable()
	 */	
	public String getRowIdTable() {
		
		return this.parameterRowIdTable;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#setMaxAssignment(int)
	 */	
	public void setMaxAssignment(int parameterMaxAssignment) {
	
		this.parameterMaxAssignment = parameterMaxAssignment;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#getMaxAssignment()
	 */	
	public int getMaxAssignment() {
		
		return this.parameterMaxAssignment;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#setAssignmentQuery(String)
	 */	
	public void setAssignmentQuery(String parameterAssignmentQuery) {
	
		this.parameterAssignmentQuery = parameterAssignmentQuery;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#getAssignmentQuery()
	 */	
	public String getAssignmentQuery() {
		
		return this.parameterAssignmentQuery;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#getRecordsAssignedCount()
	 */	
	public int getRecordsAssignedCount() {
		
		// Meaningful only after performExecution has run.
		return this.parameterRecordsAssignedCount;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#getOutErrorMessage()
	 */	
	public String getOutErrorMessage() {
		
		return this.parameterOutErrorMessage;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#getRc()
	 */	
	public int getRc() {
		
		return this.parameterRc;
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#setMinHubStateVal(int)
	 */	
	public void setMinHubStateVal(int parameterMinHubStateVal) {
		
		this.parameterMinHubStateVal = parameterMinHubStateVal;		
	
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment#getMinHubStateVal
	 */	
	public int getMinHubStateVal() {
		
		return parameterMinHubStateVal;
		
	}
 
}
