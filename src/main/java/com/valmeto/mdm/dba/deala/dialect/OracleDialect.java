/*
 * Supplies Oracle fragments: dual as the one-row table, sysdate, a fixed TO_DATE pattern and
 * WAIT/NOWAIT lock clauses. The constructor marks DDL as implicitly committing, so
 * isDdlImplicitCommit returns true.
 */
package com.valmeto.mdm.dba.deala.dialect;

public class OracleDialect extends Dialect {

    public OracleDialect() {
    	ddlImplicitCommit = true;
    }

    @Override
    public String getFromDummyTable() {
        return " FROM dual ";
    }

    @Override
    public String getToDateWithoutQuotes(String functionName) {
        return " TO_DATE( " + functionName + ", 'DD-MM-YYYY HH24:MI:SS' ) ";
    }

    @Override
    public String getDateDbFunction() {
        return "sysdate";
    }

	@Override
	public String getTimeDiffInSeconds(String start, String end) {
		// Subtracting DATE values yields days, so 1.5 days times 86400 gives 129600 seconds.
		return "( CAST( " + end + " AS DATE ) - CAST( " + start + " AS DATE ) ) * 86400";
	}
	
	@Override
	public String getTableSpacesQuery() {
		return "select tablespace_name as NAME from user_tablespaces";
	}

	@Override
	public String getRowLevelLockTimeout(Integer waitTime) {
		// Null adds no clause, 0 gives " NOWAIT " and 5 gives " WAIT 5".
		return waitTime == null ? "" : (waitTime==0 ? " NOWAIT " : " WAIT "+waitTime);
	}
	
	@Override
	public String getTruncateTableQuery(String tableName) {
		return "TRUNCATE TABLE " + tableName;
	}

	@Override
	public String getApiTruncateTableQuery(String tableName) {
		// Same statement as the plain truncate.
		return getTruncateTableQuery(tableName);
	}

	@Override
	public String getSkipedLocked() {
		return "SKIP LOCKED ";
	}

	@Override
	public String truncateDate(String columnName, TruncateDateType truncateType) {
		return "TRUNC("+columnName+", '"+truncateType.name+"')";
	}
}
