/*
 * Calls the accept_non_match_unique stored procedure over JDBC. Setters store the inputs;
 * performExecution binds them, runs the call, copies the four out parameters into fields and
 * throws if the return code is nonzero, after which the getters expose those fields. In every case
 * the temp table clob is registered with SearchResultManager for dropping and the statement is
 * closed.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.sif.server.SearchResultManager;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Implementation of execution objects for procedure AcceptNonMatchUnique.
 *
 */
public class ExecutionObjectAcceptNonMatchUniqueImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectAcceptNonMatchUnique
{ 
	private String parameterRowIdTable = null;
	private String parameterRowIdUser=null;
	private int parameterAssignmentIndicator=0;
	private int parameterAcceptCount=0;
	private String parameterOutErrorMessage=null;
	private int parameterRc=0;
	private Clob parameterTempTableList=null;
	private String parameterJobControlRowId="null";
	/**
	 * The logger is named after the interface rather than this class, so debug lines appear under
	 * that name.
	 */
	private static Category log  = Logger.getLogger(ExecutionObjectAcceptNonMatchUnique.class);

        public ExecutionObjectAcceptNonMatchUniqueImpl()
	{
		super();
		setType(ExecutionObjectType.ACCEPT_NON_MATCH_UNIQUE);
	}

	protected void performExecution(Connection connection) throws Exception
	{
		// Oracle uses cmxut, DB2 uses the connection's database name, and any other database keeps
		// cmx; a dot is then appended, so on Oracle the call becomes
		// cmxut.accept_non_match_unique.
		String procPrefix = "cmx";
		if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
		{
			procPrefix = "cmxut";
		}
		if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix = procPrefix + ".";
		
		CallableStatement procAcceptNonMatchUnique = null;
		// Positions 1 to 3 and 8 are inputs and 4 to 7 are outputs; the binding and registration
		// below must keep these numbers in line with the procedure signature.
		procAcceptNonMatchUnique = connection.prepareCall("{ call " + procPrefix + "accept_non_match_unique( ?, ?, ?, ?, ?, ?, ?, ? )}");
		try
		{
			procAcceptNonMatchUnique.setString(1, parameterRowIdTable);
			log.debug("Parameter RowIdTable = " + parameterRowIdTable);
			procAcceptNonMatchUnique.setString(2, parameterRowIdUser);
			log.debug("Parameter RowIdUser = " + parameterRowIdUser);
			procAcceptNonMatchUnique.setInt(3, parameterAssignmentIndicator);
			log.debug("Parameter AssignmentIndicator = " + parameterAssignmentIndicator);
			procAcceptNonMatchUnique.setString(8,parameterJobControlRowId);
			log.debug("Parameter JobControlRowId = " + parameterJobControlRowId);
			procAcceptNonMatchUnique.registerOutParameter(4, Types.INTEGER);
			procAcceptNonMatchUnique.registerOutParameter(5, Types.VARCHAR);
			procAcceptNonMatchUnique.registerOutParameter(6, Types.INTEGER);
			procAcceptNonMatchUnique.registerOutParameter(7, Types.CLOB);
			procAcceptNonMatchUnique.execute();
			// Warnings left by the call are discarded before the out parameters are read.
			procAcceptNonMatchUnique.clearWarnings();
			
			String errorMessage = null;
			parameterAcceptCount = procAcceptNonMatchUnique.getInt(4);
			log.debug("Out parameter value AcceptCount = " + parameterAcceptCount);
			parameterOutErrorMessage = procAcceptNonMatchUnique.getString(5);
			log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
			parameterRc = procAcceptNonMatchUnique.getInt(6);
			log.debug("Out parameter value Rc = " + parameterRc);
			parameterTempTableList = procAcceptNonMatchUnique.getClob(7);
			log.debug("Out parameter value TempTableList = " + parameterTempTableList);
			errorMessage =parameterOutErrorMessage;
			// A nonzero return code becomes a DataAccessException carrying the code, the
			// procedure's message (or a generic text when that is null) and the prefixed procedure
			// name. The out fields are already filled, so the getters still report the failure
			// values.
			if (parameterRc != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure AcceptNonMatchUnique.";
				}
                              
				throw new DataAccessException(parameterRc, errorMessage, procPrefix + "accept_non_match_unique", null, false);
			}
		}
		finally
		{
		// Register table name generated to be dropped
													SearchResultManager.getInstance().registerTablesToDrop(getConnectionData(),parameterTempTableList);
			// The registration above runs on success and failure alike and passes whatever clob
			// the field holds at that point. An SQLException from close is only logged, so it does
			// not replace an exception thrown by the call.
			try
			{
				procAcceptNonMatchUnique.close();
			}
			catch (SQLException e)
			{
				log.warn("Unable to close callable statement for AcceptNonMatchUnique during cleanup.", e);
			}
		}
	}

	public void setRowIdTable(String parameterRowIdTable)
	{
		this.parameterRowIdTable = parameterRowIdTable;
	}
	
	public void setRowIdUser(String parameterRowIdUser)
	{
		this.parameterRowIdUser = parameterRowIdUser;
	}
	
	public void setAssignmentIndicator(int parameterAssignmentIndicator)
	{
		this.parameterAssignmentIndicator = parameterAssignmentIndicator;
	}
	
	public int getAcceptCount()
	{
		return parameterAcceptCount;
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
	 * Holds the clob from the last execution, which is also what the finally block hands to
	 * SearchResultManager.
	 */
	public Clob getTempTableList()
	{
		return parameterTempTableList;
	}
	public void setJobControlRowId(String parameterJobControlRowId)
	{
		this.parameterJobControlRowId = parameterJobControlRowId;
	}
}
