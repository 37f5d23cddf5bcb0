package com.valmeto.mdm.dba.deala.dialect;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.DBType;

public abstract class Dialect {
	public enum TruncateDateType {
		/**
		 * The names are date-format tokens for TRUNC; SQL Server lowercases them and uses them as
		 * DATEADD datepart names.
		 */
		YEAR("YEAR"), QUARTER("Q"), MONTH("MM"), WEEK("WW"), DAY("DD"), HOUR("HH"), MINUTE("MI");
		String name;
		TruncateDateType(String name) {
		        this.name = name;
		    }
	};
	
	/**
	 * Subclasses set this in their constructors; only Oracle sets it to true.
	 */
	boolean ddlImplicitCommit = false;

	/**
	 * Any database type not listed here throws, so a new type needs a case and a subclass.
	 */
	public static Dialect getDialect( DBType dbType ) {
		switch (dbType) {
		case DB2:
			return new DB2Dialect();
		case ORACLE:
			return new OracleDialect();
		case SQL_SERVER:
			return new SqlServerDialect();
		default:
			throw new UnsupportedOperationException(
					"Database type " + dbType + " is not supported");
		}
	}

	public static Dialect getDialect( DatabaseType databaseType ) {
		return getDialect(DBType.getDBType(databaseType));
	}
	/**
	 * Get Select Clause to get DUAL table for specific database
	 */
	public abstract String getFromDummyTable();
	
	/**
	 * Get Convert Clause to convert string to datetime datatype for specific database
	 */
	public abstract String getToDateWithoutQuotes(String functionName);

	/** Get current date database function */
	public abstract String getDateDbFunction();
	
	/** Cast datatime type to float */
	public String castDateToFloat(String date) {
		return date;
	}
	
	/** Get current database Timestamp query **/
	public String getCurrentDatabaseTimestampQuery() {
		// The dummy-table clause may be empty where SELECT works without a FROM.
		return "SELECT current_timestamp " + getFromDummyTable();
	}
	
	/** Get Time diff **/

	public abstract String getTimeDiffInSeconds(String start, String end);
	
	public abstract String getTableSpacesQuery();
	
	/**
	 * @param waitTime, null for infinitive. 0 for NOWAIT timeout, 1..n - wait time.
	 */
	public abstract String getRowLevelLockTimeout(Integer waitTime);
	
	public abstract String getTruncateTableQuery(String tableName);
	
	public abstract String getApiTruncateTableQuery(String tableName);
	
	/** Returns true if DDL operation causes a committed transaction */
	public boolean isDdlImplicitCommit() {
		return ddlImplicitCommit;
	}

	/** returns Statement to commit transaction */
	public String getCommitStatement() {
		return "COMMIT";
	}

	/**
	 * Null means no collation clause is wanted.
	 */
	public String getSsaKeySpecificCollation() {
		return null; // Oracle/DB2 ignore collation considerations
	}
	/**
	 * Defines string for finding to LOCK clause in SELECT statement (for both For List View and Result Set)
	 */
	public abstract String getSkipedLocked();
	
	public abstract String truncateDate( String columnName, TruncateDateType truncateType);
	
	
}
