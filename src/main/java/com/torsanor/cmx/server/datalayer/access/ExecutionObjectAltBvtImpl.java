/*
 * Calls the alt_bvt stored procedure over JDBC. Setters store four string inputs and a lineage
 * indicator. performExecution binds them, executes, copies the four out parameters into fields and
 * throws a DataAccessException on a nonzero return code, and the getters return the stored values.
 * The statement is closed whether or not the call succeeds.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Implementation of execution objects for procedure AltBvt.
 *
 */
public class ExecutionObjectAltBvtImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectAltBvt
{


	private String parameterRowIdTable=null;
	private String parameterBvtTableName=null;
	private String parameterRowIdObjectList=null;
	private String parameterRowIdSystemList=null;
					private String parameterOutBaseObjectTable=null;
	private String parameterOutControlTable=null;
	private String parameterOutErrorMessage=null;
	private int parameterRc=0;


  private int parameterControlLineageIndicator=0;

	/**
	 * The logger is named after the interface rather than this class.
	 */
	private static Logger log = Logger.getLogger(ExecutionObjectAltBvt.class);

	public ExecutionObjectAltBvtImpl()
	{
		super();
		setType(ExecutionObjectType.ALT_BVT);
	}

	protected void performExecution(Connection connection) throws Exception
	{
		// Oracle resolves the procedure under cmxmm, DB2 under the connection's database name and
		// anything else under cmx, each followed by a dot; the Oracle schema here differs from the
		// one used for accept_non_match_unique.
		String procPrefix = "cmx";
		if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
		{
			procPrefix = "cmxmm";
		}
		if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix = procPrefix + ".";
		
		CallableStatement procAltBvt = null;
		// There are nine placeholders: 1 to 4 and 9 are inputs, and 5 to 8 are outputs.
		procAltBvt = connection.prepareCall("{ call " + procPrefix + "alt_bvt( ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
		try
		{
			procAltBvt.setString(1, parameterRowIdTable);
			log.debug("Parameter RowIdTable = " + parameterRowIdTable);
			procAltBvt.setString(2, parameterBvtTableName);
			log.debug("Parameter BvtTableName = " + parameterBvtTableName);
			procAltBvt.setString(3, parameterRowIdObjectList);
			log.debug("Parameter RowIdObjectList = " + parameterRowIdObjectList);
			procAltBvt.setString(4, parameterRowIdSystemList);
			log.debug("Parameter RowIdSystemList = " + parameterRowIdSystemList);

      // Position 9 is the last placeholder but is bound right after the first four inputs; only
      // the position numbers matter, not the order of the calls.
      procAltBvt.setInt(9,parameterControlLineageIndicator);
			log.debug("Parameter ControlLineageIndicator = " + parameterControlLineageIndicator);
										
			procAltBvt.registerOutParameter(5, Types.VARCHAR);
			procAltBvt.registerOutParameter(6, Types.VARCHAR);
			procAltBvt.registerOutParameter(7, Types.VARCHAR);
			procAltBvt.registerOutParameter(8, Types.INTEGER);
			procAltBvt.execute();
			// Warnings left by the call are cleared before the out parameters are read.
			procAltBvt.clearWarnings();
			
			String errorMessage = null;
											parameterOutBaseObjectTable = procAltBvt.getString(5);
			log.debug("Out parameter value OutBaseObjectTable = " + parameterOutBaseObjectTable);
			parameterOutControlTable = procAltBvt.getString(6);
			log.debug("Out parameter value OutControlTable = " + parameterOutControlTable);
			parameterOutErrorMessage = procAltBvt.getString(7);
			log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
			parameterRc = procAltBvt.getInt(8);
			log.debug("Out parameter value Rc = " + parameterRc);
			errorMessage =parameterOutErrorMessage;
			// The out values are stored before this check, so after a failure getRc and
			// getOutErrorMessage still return what the procedure reported. With rc 5 and a null
			// message, for example, the exception carries 5 and the text Error executing procedure
			// AltBvt.
			if (parameterRc != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure AltBvt.";
				}

				throw new DataAccessException(parameterRc, errorMessage, procPrefix + "alt_bvt", null, false);
			}
		}
		finally
		{
			// An SQLException on close is logged as a warning rather than thrown, so it cannot
			// replace an exception from the call.
			try
			{
				procAltBvt.close();
			}
			catch (SQLException e)
			{
				log.warn("Unable to close callable statement for AltBvt during cleanup.", e);
			}
		}
	}

	public void setRowIdTable(String parameterRowIdTable)
	{
		this.parameterRowIdTable = parameterRowIdTable;
	}
	public String getRowIdTable()
	{
		return parameterRowIdTable;
	}
	public void setBvtTableName(String parameterBvtTableName)
	{
		this.parameterBvtTableName = parameterBvtTableName;
	}
	public String getBvtTableName()
	{
		return parameterBvtTableName;
	}
	public void setRowIdObjectList(String parameterRowIdObjectList)
	{
		this.parameterRowIdObjectList = parameterRowIdObjectList;
	}
	public String getRowIdObjectList()
	{
		return parameterRowIdObjectList;
	}
	public void setRowIdSystemList(String parameterRowIdSystemList)
	{
		this.parameterRowIdSystemList = parameterRowIdSystemList;
	}
	public String getRowIdSystemList()
	{
		return parameterRowIdSystemList;
	}
											/**
											 * The out getters return null, or 0 for getRc, until a
											 * call has run.
											 */
											public String getOutBaseObjectTable()
	{
		return parameterOutBaseObjectTable;
	}
	public String getOutControlTable()
	{
		return parameterOutControlTable;
	}
	public String getOutErrorMessage()
	{
		return parameterOutErrorMessage;
	}
	public int getRc()
	{
		return parameterRc;
	}

	/**
	 * Bound as an int at position 9; it stays 0 when never set.
	 */
	public void setControlLineageIndicator(int parameterControlLineageIndicator)
	{
		this.parameterControlLineageIndicator = parameterControlLineageIndicator;
	}
	public int getControlLineageIndicator()
	{
		return parameterControlLineageIndicator;
	}
}
