/*
 * Calls a named stored procedure with a positional array of values and adds the executing user's
 * name as an extra input. Execution runs outside a transaction with auto-commit switched on. Each
 * array element is bound according to its Java type, but the strings RETURN_CODE, ERR_MSG and
 * ERROR_MSG instead mark output positions whose results are read back after the call.
 * executionResult becomes true only when the call and those reads finish without an exception.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * DataAccessExecutionObject implementation for calling stored procedures in the database.
 */
public class ExecutionObjectExecuteProcedureImpl extends DataAccessExecutionObjectAdapter implements DataAccessExecutionObjectControl, ExecutionObjectExecuteProcedure {

	private String procedureName;
	private Object[] parameters = null;
	private boolean executionResult = false;
	/**
	 * JDBC positions of the error-message and return-code outputs. A value of 0 means none was
	 * registered, since JDBC positions start at 1.
	 */
	private int errMsgIndex;
	private String outParamErrMsg;
	private int returnCodeIndex;
	private int outParamReturnCode;
	
	/// logging instance
	private static Category log = Category.getInstance(ExecutionObjectExecuteProcedureImpl.class);
	
	/**
	 * Initializes a new instance of the ExecutionObjectExecuteProcedureImpl class.
	 */
	public ExecutionObjectExecuteProcedureImpl() {
		this.setType(ExecutionObjectType.EXECUTE_PROCEDURE);
	}
	
	@Override
	protected boolean executeInTransaction() {
		return false;
	}

	@Override
	protected void performExecution(Connection connection) throws SQLException {
		String parameterList = "";
		// Auto-commit is switched on here, to go with executeInTransaction returning false.
		connection.setAutoCommit(true);

		// build parameter lists for SQL statement
		if(parameters != null){
			// add user name parameter
			for( int i = 0; i < parameters.length + 1; i++ )
				parameterList = StringUtil.addToStringList(parameterList, "?");
		}
		// The call has one placeholder more than the array has elements, to make room for the user
		// name; a null array gives no placeholders. On DB2 the procedure is qualified with the
		// database name, so three elements for procedure p there produce a call of DB.p with four
		// placeholders.
		String jdbcProcCall = null;
		//build procedure call string for Oracle and DB2
		if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)){
			jdbcProcCall = "{call " + getConnectionData().getDatabaseName() + "." + procedureName + "(" + parameterList +")}";
		}
		else{
			jdbcProcCall = "{call " + procedureName + "(" + parameterList +")}";
		}

		CallableStatement procedure = connection.prepareCall(jdbcProcCall);
		try{

			log.debug("Preparing call: " + jdbcProcCall);

			if(parameters != null){
				// parameterIndex is the JDBC position; once the user name has been inserted it
				// runs one ahead of i plus one.
				int parameterIndex = 0;
				for( int i = 0; i < parameters.length; i++ ){
					parameterIndex++;
					Object parameterValue = parameters[i];
					boolean outParameter = false;
					String typeString = "VARCHAR";
					
					// insert user name at index 1 automatically
					if( i == 1 ){
						// Before the second element is bound, the user name takes position 2 and
						// every later element moves up by one. For example, {"a", 5,
						// "RETURN_CODE"} binds "a" at 1, the user at 2 and 5 at 3, and registers
						// an integer output at 4.
						procedure.setString(parameterIndex, getExecutingUser());
						log.debug("Call parameter username: " +  parameterIndex + " for " + procedureName + " = " + getExecutingUser());
						parameterIndex++;
					}
					
					// SQL NULL is sent as VARCHAR. The value is replaced by the text "NULL" only
					// so that the debug line below can print it.
					if( parameterValue == null ){
						parameterValue = "NULL";
						procedure.setNull(parameterIndex, java.sql.Types.VARCHAR);
					}
					else if( parameterValue instanceof String ){
						String string = (String)parameterValue;
						// Token matches ignore surrounding whitespace. A matching string is
						// registered as an output and is not sent as an input.
						if( string.trim().equals(RETURN_CODE)){
							typeString = "INT";
							procedure.registerOutParameter(parameterIndex, java.sql.Types.INTEGER);
							returnCodeIndex = parameterIndex;
							outParameter = true;
						}
						else if( string.trim().equals(ERR_MSG)){
							procedure.registerOutParameter(parameterIndex, java.sql.Types.VARCHAR);
							errMsgIndex = parameterIndex;
							outParameter = true;
						}
						else if( string.trim().equals("ERROR_MSG")){
							procedure.registerOutParameter(parameterIndex, java.sql.Types.VARCHAR);
							errMsgIndex = parameterIndex;
							outParameter = true;
						}
						else
							procedure.setString(parameterIndex, string);
					}
					else if( parameterValue instanceof Integer){
						typeString = "INT";
						Integer integer = (Integer)parameterValue;
						procedure.setInt(parameterIndex, integer.intValue() );
					}
					else if( parameterValue instanceof NullValueDescriptor){
						// Sends SQL NULL of the type the descriptor carries; typeString only
						// affects the log line.
						NullValueDescriptor descriptor = (NullValueDescriptor)parameterValue;
						procedure.setNull(parameterIndex, descriptor.getType() );
						if( descriptor.getType() == java.sql.Types.INTEGER )
							typeString = "INT";
						else if( descriptor.getType() == java.sql.Types.VARCHAR )
							typeString = "VARCHAR";
						else if( descriptor.getType() == java.sql.Types.CHAR )
							typeString = "CHAR";
						else if( descriptor.getType() == java.sql.Types.CHAR )
							typeString = "UNKNOWN";
					}

					log.debug("Call parameter (" + typeString + "/" + (outParameter ? "out" : "in") + "): " +  parameterIndex + " for " + procedureName + " = " + parameterValue.toString() );

				}
				// with a single parameter the user name follows it
				if( parameters.length == 1 ){
					// With a single element there is no second element to trigger the insertion
					// above, so the user name goes at position 2, after that element.
					parameterIndex++;
					procedure.setString(parameterIndex, getExecutingUser());
					log.debug("Call parameter username: " +  parameterIndex + " for " + procedureName + " = " + getExecutingUser());
				}
			}

			procedure.execute();
			
	
			// Outputs are read only at positions registered during binding.
			if( errMsgIndex > 0){
				outParamErrMsg = procedure.getString(errMsgIndex);
				log.debug("Out parameter value ErrorMessage = " + outParamErrMsg );
			}
			if( returnCodeIndex > 0){
				outParamReturnCode = procedure.getInt(returnCodeIndex);
				log.debug("Out parameter value ReturnCode = " + outParamReturnCode );
			}

			// Reached only after execute and the output reads succeed; the procedure's return code
			// does not affect this flag.
			executionResult = true;
		}
		finally{
			try{
				procedure.close();
			}
			catch (SQLException e){
				log.warn("Unable to close callable statement for ExecutionProcedure during cleanup.", e);
			}
		}
	}

	// / <summary>
	// / Sets the name of the prodecure to be used in the procedure call.
	// / </summary>
	public void setProcedure(String procedureName) {
		this.procedureName = procedureName;
	}

	public void setParameters(Object[] parameters) {
		// The array is copied, so later changes to the caller's array do not reach the call,
		// although the elements themselves are shared.
		this.parameters = new Object[parameters.length];
		System.arraycopy(parameters, 0, this.parameters, 0, parameters.length);
	}

	public boolean getExecutionResult() {
		return executionResult;
	}

	public String getOutParamErrMsg() {
		return outParamErrMsg;
	}

	public int getOutParamReturnCode() {
		return outParamReturnCode;
	}

}
