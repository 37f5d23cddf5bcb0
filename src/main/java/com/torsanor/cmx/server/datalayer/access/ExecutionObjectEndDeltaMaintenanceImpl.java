/*
 * Runs the fixed procedure maint_rr with four string inputs and reads back four outputs: staged
 * count, rejected count, error message and return code. The caller sets the inputs through the
 * setters. Execution binds them to positions 1 to 4 and registers positions 5 to 8, and afterwards
 * the getters expose the outputs. A nonzero return code raises a DataAccessException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class ExecutionObjectEndDeltaMaintenanceImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectEndDeltaMaintenance {

	private String parameterJobRowId = null;
	private String parameterStagingTableRowId = null;
	private String parameterLandingTableRowId = null;
	private String parameterDeltaTableName = null;
	/**
	 * Output fields keep their initial values of 0 or null until an execution reads them back.
	 */
	private int parameterStagedCount = 0;
	private int parameterRejectedCount = 0;
	private String parameterErrorMessage = null;
	private int parameterReturnCode = 0;

	/// logging instance
	private static Logger log = Logger.getLogger(ExecutionObjectEndDeltaMaintenance.class);
	
	/** Initializes a new instance of the ExecutionObjectEndDeltaMaintenanceImpl class. */
	public ExecutionObjectEndDeltaMaintenanceImpl() {
		this.setType(ExecutionObjectType.END_DELTA_MAINTENANCE);
	}

	@Override
	protected void performExecution(Connection connection) throws Exception {
		
		// The qualifier is "cmx" by default, "cmxld" on Oracle and the database name on DB2, and a
		// dot is always appended. For example, on Oracle the call text is "{ call cmxld.maint_rr(
		// ?, ?, ?, ?, ?, ?, ?, ? )}".
		String procPrefix = "cmx";
		if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)){
			procPrefix = "cmxld";
		}
		if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)){
			procPrefix = getConnectionData().getDatabaseName();
		}

		procPrefix += ".";

		CallableStatement procEndDeltaMaintenance = connection.prepareCall("{ call " + procPrefix + "maint_rr" + "( ?, ?, ?, ?, ?, ?, ?, ? )}");

		try{
			procEndDeltaMaintenance.setString(1, parameterJobRowId);
			log.debug("Parameter JobRowId = " + parameterJobRowId);
			procEndDeltaMaintenance.setString(2, parameterStagingTableRowId);
			log.debug("Parameter StagingTableRowId = " + parameterStagingTableRowId);
			procEndDeltaMaintenance.setString(3, parameterLandingTableRowId);
			log.debug("Parameter LandingTableRowId = " + parameterLandingTableRowId);
			procEndDeltaMaintenance.setString(4, parameterDeltaTableName);
			log.debug("Parameter DeltaTableName = " + parameterDeltaTableName);
			// Positions 5, 6 and 8 are integers and position 7 is text; these positions must match
			// the reads below.
			procEndDeltaMaintenance.registerOutParameter(5, Types.INTEGER);
			procEndDeltaMaintenance.registerOutParameter(6, Types.INTEGER);
			procEndDeltaMaintenance.registerOutParameter(7, Types.VARCHAR);
			procEndDeltaMaintenance.registerOutParameter(8, Types.INTEGER);

			procEndDeltaMaintenance.execute();
			procEndDeltaMaintenance.clearWarnings();

			String errorMessage = null;
			// Each output is stored in its field before the return code is checked.
			parameterStagedCount = procEndDeltaMaintenance.getInt(5);
			log.debug("Out parameter value StagedCount = " + parameterStagedCount);
			parameterRejectedCount = procEndDeltaMaintenance.getInt(6);
			log.debug("Out parameter value RejectedCount = " + parameterRejectedCount);
			parameterErrorMessage = procEndDeltaMaintenance.getString(7);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
			parameterReturnCode = procEndDeltaMaintenance.getInt(8);
			log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

			errorMessage = parameterErrorMessage;

			// Because the outputs are stored first, the counts and the message stay available
			// through the getters after the exception is thrown.
			if (parameterReturnCode != 0) {
				if (errorMessage == null)
					errorMessage = "Error executing procedure EndDeltaMaintenance.";
				// When the procedure returns no message a generic text is used; the exception also
				// names the qualified procedure.
				throw new DataAccessException(parameterReturnCode, errorMessage, (procPrefix + "maint_rr"), null, false);
			}
		}
		finally{
			// Close failures are only logged, so they cannot hide an exception raised by the call.
			try{
				procEndDeltaMaintenance.close();
			}
			catch (SQLException e){
				log.warn("Unable to close callable statement for EndDeltaMaintenance during cleanup.", e);
			}
		}
	}

	public void setJobRowId(String parameterJobRowId) {
		this.parameterJobRowId = parameterJobRowId;
	}

	public String getJobRowId() {
		return this.parameterJobRowId;
	}

	public void setStagingTableRowId(String parameterStagingTableRowId) {
		this.parameterStagingTableRowId = parameterStagingTableRowId;
	}

	public String getStagingTableRowId() {
		return this.parameterStagingTableRowId;
	}

	public void setLandingTableRowId(String parameterLandingTableRowId) {
		this.parameterLandingTableRowId = parameterLandingTableRowId;
	}

	public String getLandingTableRowId() {
		return this.parameterLandingTableRowId;
	}

	public void setDeltaTableName(String parameterDeltaTableName) {
		this.parameterDeltaTableName = parameterDeltaTableName;
	}

	public String getDeltaTableName() {
		return this.parameterDeltaTableName;
	}

	public int getStagedCount() {
		return parameterStagedCount;
	}

	public int getRejectedCount() {
		return parameterRejectedCount;
	}

	public String getErrorMessage() {
		return parameterErrorMessage;
	}

	public int getReturnCode() {
		return parameterReturnCode;
	}

}
