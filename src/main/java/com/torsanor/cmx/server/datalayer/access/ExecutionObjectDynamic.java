/*
 * Calls a stored procedure whose parameters are declared at run time rather than fixed in code.
 * Callers first declare each parameter with addParameterDefinition, which gives it the next
 * 1-based position and stores it in two maps, one keyed by name and one by position. Callers then
 * assign input values by name or by position. performExecution builds a JDBC call escape with one
 * placeholder per definition, binds the inputs, registers the outputs, runs the call and copies
 * every out and inout result back into its definition. It then turns a nonzero return-code
 * parameter into a DataAccessException, using the return-code and error-message names that the
 * inner Parameter constructor writes into this object.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

public class ExecutionObjectDynamic extends DataAccessExecutionObjectAdapter {

	private String procedureName;
	/**
	 * Both maps hold the same Parameter objects. The position map's keys run from 1 to n with no
	 * gaps, because each new definition takes size()+1, and those keys are used directly as JDBC
	 * parameter indexes.
	 */
	private Map<String, Parameter> parametersByName = new HashMap<String, Parameter>();
	private Map<Integer, Parameter> parametersByIndex = new HashMap<Integer, Parameter>();
	/**
	 * Set by the Parameter constructor when a definition is flagged as return code; it stays null
	 * if none is, and getRc then reports 0.
	 */
	private String returnCodeParameterName = null;
	private String errorMessageParameterName = null;
	private boolean executeInTransaction = true;
	/**
	 * Used as the procedure qualifier only when the connection is Oracle; an empty value means no
	 * qualifier is written.
	 */
	private String oracleProcPrefix = "";

	/// logging instance
	private static Category log = Category.getInstance(ExecutionObjectDynamic.class);
	
	/**
	 * Initializes a new instance of the ExecutionObjectDynamic class.
	 */
	public ExecutionObjectDynamic() {
		this.setType(ExecutionObjectType.DYNAMIC);
		
	}	
	
	@Override
	public String getProcedureName() {
		return procedureName;
	}
	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}
	

	public boolean isExecuteInTransaction() {
		return executeInTransaction;
	}

	public void setExecuteInTransaction(boolean executeInTransaction) {
		this.executeInTransaction = executeInTransaction;
	}	

	public String getOracleProcPrefix() {
		return oracleProcPrefix;
	}

	public void setOracleProcPrefix(String oracleProcPrefix) {
		this.oracleProcPrefix = oracleProcPrefix;
	}

	/**
	 * Validates and appends one parameter definition at the next position. The name must be
	 * non-null and unique, the type must be one of the listed Java type names, and the direction
	 * must be in, out or inout. Definitions must be added in the order of the procedure's formal
	 * parameters, because the position comes from the count of earlier definitions: after two
	 * definitions, the third gets position 3.
	 */
	public void addParameterDefinition(
			String name, String type, 
			String description, int length, 
			String direction, Object defaultValue, boolean return_code, boolean error_message
	) throws Exception {
		if (name == null)
			throw new Exception("Ivalid value for name: null");
		if (parametersByName.containsKey(name))
			throw new Exception("An paramter with the name: '" + name + "' was already defined.");
		if (!(type.equals("int") || type.equals("long") || type.equals("float") || type.equals("double")
				|| type.equals("String") || type.equals("Integer") || type.equals("Long")
				|| type.equals("Float") || type.equals("Double") || type.equals("Date") || type.equals("Timestamp")
				|| type.equals("boolean") || type.equals("Boolean"))
		)
			throw new Exception("Invalid type: " + type);
		if (!(direction.equals("in") || direction.equals("out") || direction.equals("inout")))
			throw new Exception("Invalid direction: " + direction);
		// Return code and error message are read back after the call, so they may only be declared
		// as pure outputs.
		if ((return_code || error_message) && !direction.equals("out"))
			throw new Exception("Invalid direction for return code/error message parameter: " + direction);
		
		// Constructing the Parameter also records its name in returnCodeParameterName or
		// errorMessageParameterName when it is flagged, so a later flagged definition replaces an
		// earlier one.
		Parameter param = new Parameter(parametersByIndex.size() + 1, name, type, length, description, direction, defaultValue, return_code, error_message);
		parametersByName.put(name, param);
		parametersByIndex.put(param.getParamNo(), param);

	}
	
	public void setParameter(String name, Object value) throws Exception {
		if (!parametersByName.containsKey(name))
			throw new Exception("Invalid parameter: " + name);
		Parameter parameter = parametersByName.get(name);
		setParameter(parameter, value);
		
	}
	
	public void setParameter(int paramNo, Object value) throws Exception {
		if (!parametersByIndex.containsKey(paramNo))
			throw new Exception("Invalid parameter no: " + paramNo);
		Parameter parameter = parametersByIndex.get(paramNo);
		setParameter(parameter, value);
	}
	
	/**
	 * Shared by both public setters. Only in and inout parameters accept values, and the value
	 * must be non-null because its runtime class is compared with the declared type.
	 */
	private void setParameter(Parameter parameter, Object value ) throws Exception {
		if (parameter.getDirection().equals("out"))
			throw new Exception("Can not set value for an out parameter: " + parameter.getName());
		// Primitive and wrapper names map to the same wrapper class, so a parameter of type int
		// accepts an Integer but rejects a Long.
		if (!isValidType(parameter, value))
			throw new Exception("Can not assign an object of type: " + value.getClass().getName() + " to an paramter of type: " + parameter.getType());
		parameter.setValue(value);
	}
	
	/**
	 * Before execution this returns the assigned input value; after execution, out and inout
	 * parameters hold the object the driver returned.
	 */
	public Object getParameter(String name) throws Exception {
		if (!parametersByName.containsKey(name))
			throw new Exception("Invalid parameter: " + name);
		Parameter parameter = parametersByName.get(name);
		return parameter.getValue();
		
	}
	
	public Object getParameter(int paramNo) throws Exception {
		if (!parametersByIndex.containsKey(paramNo))
			throw new Exception("Invalid parameter no: " + paramNo);
		Parameter parameter = parametersByIndex.get(paramNo);
		return parameter.getValue();
		
	}
	/**
	 * Returns null when no error-message parameter was defined; otherwise returns its current
	 * value, which only an execution fills.
	 */
	public String getOutErrorMessage() {
		if (errorMessageParameterName == null)
			return null;
		Parameter parameter = parametersByName.get(errorMessageParameterName);
		return (String)parameter.getValue();
	}
	
	/**
	 * Reports 0 when no return-code parameter was defined, and performExecution treats 0 as
	 * success. The cast needs the driver to return an Integer for that output.
	 */
	public int getRc() {
		if (returnCodeParameterName == null)
			return 0;
		Parameter parameter = parametersByName.get(returnCodeParameterName);
		return (Integer)parameter.getValue();
	}

	@Override
	protected void performExecution(Connection connection) throws Exception {
		
		// Oracle uses the configured oracleProcPrefix and DB2 uses the database name as qualifier;
		// any other database leaves it empty, and the procedure is called unqualified.
		String procPrefix="";
		//set prefix for ORACLE databases
		if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)){
			procPrefix = oracleProcPrefix;
		}
		//set prefix for DB2 database
		if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)){
			procPrefix = getConnectionData().getDatabaseName();
		}

		// Example: qualifier "X", procedure "p" and three definitions give "{ call X.p(?,?,?)}".
		// With no qualifier and no definitions the text is "{ call p()}".
		StringBuilder sb = new StringBuilder();
		sb.append("{ call ");
		if (procPrefix != null && procPrefix.length() > 0) {
			sb.append(procPrefix);
			sb.append(".");
		}
		sb.append(procedureName);
		sb.append("(");
		for (int i=0; i<parametersByIndex.size(); i++) {
			sb.append("?");
			if (i < parametersByIndex.size() - 1)
				sb.append(",");
		}
		sb.append(")}");
		
		CallableStatement callStatement = connection.prepareCall(sb.toString());
			
		try {
			// Each key is the parameter's JDBC position, so the binding does not depend on the
			// map's iteration order.
			for (Integer index : parametersByIndex.keySet()) {
				Parameter parameter = parametersByIndex.get(index);
					
				if (parameter.getDirection().equals("in") || parameter.getDirection().equals("inout")) {
					// An assigned value takes precedence over the default. SQL NULL, typed by
					// getSqlType, is sent only when both are absent.
					if (parameter.getValue() == null && parameter.getDefaultValue() == null) {
						callStatement.setNull(index, getSqlType(parameter.getType()));
					} else {
						Object setValue = (parameter.getValue() != null) ? parameter.getValue() : parameter.getDefaultValue();
						if (parameter.getType().equals("int") || parameter.getType().equals("Integer"))
							callStatement.setInt(index, ((Integer)setValue).intValue());
						else if (parameter.getType().equals("long") || parameter.getType().equals("Long"))
							callStatement.setLong(index, ((Long)setValue).longValue());
						else if (parameter.getType().equals("float") || parameter.getType().equals("Float"))
							callStatement.setFloat(index, ((Float)setValue).floatValue());
						else if (parameter.getType().equals("double") || parameter.getType().equals("Double"))
							callStatement.setDouble(index, ((Double)setValue).doubleValue());
						else if (parameter.getType().equals("boolean") || parameter.getType().equals("Boolean"))
							callStatement.setBoolean(index, ((Boolean)setValue).booleanValue());
						else if (parameter.getType().equals("Date"))
							callStatement.setDate(index, (Date)setValue);
						else if (parameter.getType().equals("Timestamp"))
							callStatement.setTimestamp(index, (Timestamp)setValue);
						else if (parameter.getType().equals("String")) {
							// A positive declared length passes the string through StringUtil.pad
							// with that length before binding; a length of zero or less sends it
							// unchanged.
							if (parameter.length > 0)
								setValue = StringUtil.pad((String) setValue, parameter.length);							
							callStatement.setString(index, (String)setValue);
						}
					}
						
				}
				// Both out and inout parameters are registered, so an inout parameter is bound and
				// registered at the same position.
				if (!parameter.getDirection().equals("in")) {
					callStatement.registerOutParameter(index, getSqlType(parameter.getType()));
					
				}					
			}
			
			callStatement.execute();
			callStatement.clearWarnings();
				
			// Results overwrite the stored value of out and inout parameters, so an inout
			// parameter reused for another call sends the returned value as its input.
			for (Integer index : parametersByIndex.keySet()) {
				Parameter parameter = parametersByIndex.get(index);
				if (!parameter.getDirection().equals("in")) {
					parameter.setValue(callStatement.getObject(index));
				}	
			}
			
			// The return code is checked only after all outputs have been copied, so a caller that
			// catches the exception can still read the outputs through getParameter.
			if (getRc() != 0) {
				String errorMessage = getOutErrorMessage();
				if (errorMessage == null)
					errorMessage = "Error executing procedure " + procedureName + ".";
				// The exception carries the return code, the procedure's message or a generic
				// text, and the qualifier and procedure name joined with a dot.
				throw new DataAccessException(getRc(), errorMessage, (procPrefix + "." + procedureName), null, false);
				
			}
			
		} finally {
			// A failure to close is logged as a warning and not rethrown, so it cannot replace an
			// exception raised by the call itself.
			try {
				callStatement.close();
			}catch (SQLException e){
				log.warn("Unable to close callable statement for AltBvt during cleanup.", e);
			}
		}
		
	}
	
	/**
	 * Callers must pass a non-null value, since the check uses its runtime class.
	 */
	private boolean isValidType(Parameter parameter, Object value) {
		return (getJavaTypeClass(parameter.getType()).isAssignableFrom(value.getClass())); 	
	}
	
	/**
	 * Maps the accepted type names to java.sql.Types codes for setNull and registerOutParameter;
	 * any other name yields Types.NULL.
	 */
	private int getSqlType(String typeName) {
		if (typeName.equals("int") || typeName.equals("Integer"))
			return Types.INTEGER;
		else if (typeName.equals("long") || typeName.equals("Long"))
			return Types.BIGINT;
		else if (typeName.equals("float") || typeName.equals("Float"))
			return Types.FLOAT;
		else if (typeName.equals("double") || typeName.equals("Double"))
			return Types.DOUBLE;
		else if ( typeName.equals("String") )
			return Types.VARCHAR;
		else if ( typeName.equals("Date") )
			return Types.DATE;
		else if ( typeName.equals("Timestamp") )
			return Types.TIMESTAMP;
		else if ( typeName.equals("boolean") || typeName.equals("Boolean") )
			return Types.BOOLEAN;
		else
			return Types.NULL;
	}
	
	/**
	 * Gives the wrapper class that isValidType checks against; returns null for names outside the
	 * accepted list, which addParameterDefinition already rejects.
	 */
	private Class getJavaTypeClass(String typeName){
		if (typeName.equals("int") || typeName.equals("Integer"))
			return Integer.class;
		else if (typeName.equals("long") || typeName.equals("Long"))
			return Long.class;
		else if (typeName.equals("float") || typeName.equals("Float"))
			return Float.class;
		else if (typeName.equals("double") || typeName.equals("Double"))
			return Double.class;
		else if ( typeName.equals("String") )
			return String.class;
		else if ( typeName.equals("Date") )
			return Date.class;
		else if ( typeName.equals("Timestamp") )
			return Timestamp.class;
		else if ( typeName.equals("boolean") || typeName.equals("Boolean") )
			return Boolean.class;
		else
			return null;
	}
	
	/// Test if the specified type name is a valid typename (i.e. it one of: "int", "long", "float", "double", "String", "Integer", "Long", "Float", "Double", "Date", "Timestamp", "boolean", "Boolean")
	private boolean isValidTypeName(String typeName){ 
		return (typeName.equals("int") || typeName.equals("long") || typeName.equals("float") || typeName.equals("double")
				|| typeName.equals("String") || typeName.equals("Integer") || typeName.equals("Long")
				|| typeName.equals("Float") || typeName.equals("Double") || typeName.equals("Date") || typeName.equals("Timestamp")
				|| typeName.equals("boolean") || typeName.equals("Boolean"));
	}
	/**
	 * Helper class to store information about the parameters of the procedure.
	 */
	protected class Parameter{
		/**
		 * Position in the call, starting at 1 and equal to the key in parametersByIndex.
		 */
		private int paramNo;
		private String name;
		private String type;
		/**
		 * Padding length for String parameters; zero or a negative value turns padding off.
		 */
		private int length;
		private String description;
		private String direction;
		private Object defaultValue;
		/**
		 * Holds the caller's input before execution and, for out and inout parameters, the
		 * driver's result afterwards.
		 */
		private Object value;
		private boolean return_code;
		private boolean error_message;
		
		/**
		 * Initializes a new Parameter instance using the specified parameters.
		 */
		public Parameter(int paramNo, String name, String type, int length, String description, String direction, Object defaultValue, boolean return_code, boolean error_message) {
			this.paramNo = paramNo;
			this.name = name;
			this.type = type;
			this.length = length;
			this.description = description;
			this.direction = direction;
			this.defaultValue = defaultValue;
			this.return_code = return_code;
			this.error_message = error_message;
			// The inner class is non-static, so these assignments update the enclosing object's
			// shared fields.
			if (error_message)
				errorMessageParameterName = name;
			if (return_code)
				returnCodeParameterName = name;
		}
		
		public int getParamNo() {
			return paramNo;
		}

		public void setParamNo(int paramNo) {
			this.paramNo = paramNo;
		}

		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getType() {
			return type;
		}
		
		public void setType(String type) {
			this.type = type;
		}
		
		public String getDescription() {
			return description;
		}
		
		public void setDescription(String description) {
			this.description = description;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		public Object getDefaultValue() {
			return defaultValue;
		}

		public void setDefaultValue(Object defaultValue) {
			this.defaultValue = defaultValue;
		}
		
		public boolean isReturn_code() {
			return return_code;
		}

		public void setReturn_code(boolean returnCode) {
			return_code = returnCode;
		}

		public boolean isError_message() {
			return error_message;
		}

		public void setError_message(boolean errorMessage) {
			error_message = errorMessage;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

	}


}
