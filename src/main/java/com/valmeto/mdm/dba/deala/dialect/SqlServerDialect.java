/*
 * Supplies SQL Server fragments: no dummy table because SELECT needs no FROM, CONVERT with style
 * 105, GETDATE, a float cast for dates, a binary collation for SSA keys, a commit guarded by
 * @@TRANCOUNT, and UPDLOCK/READPAST hints for skip-locked reads.
 */
package com.valmeto.mdm.dba.deala.dialect;

public class SqlServerDialect extends Dialect {
	
	@Override
	public String getFromDummyTable() {
		return "";
	}
	
    @Override
    public String getToDateWithoutQuotes(String functionName) {
        return " CONVERT( DATETIME, " + functionName + ", 105 ) ";
    }

    @Override
    public String getDateDbFunction() {
        return "GETDATE()";
    }

    @Override
    public String castDateToFloat(String date) {
        return "CAST("+date+" as FLOAT)";
    }

    @Override
	public String getTimeDiffInSeconds(String start, String end) {
		return "DATEDIFF (second, "+start+", "+end+" )";
	}
    
    @Override
    public String getTableSpacesQuery() {
    	return "SELECT name FROM sys.filegroups";
    }

    @Override
    public String getRowLevelLockTimeout(Integer waitTime) {
    	// Converts seconds to milliseconds, so 5 becomes 5000; null becomes -1.
    	return "SET LOCK_TIMEOUT "+(waitTime==null ? "-1" : waitTime*1000);
    }
   
	@Override
	public String getTruncateTableQuery(String tableName) {
		return "TRUNCATE TABLE "+tableName;
	}

	@Override
	public String getApiTruncateTableQuery(String tableName) {
		return getTruncateTableQuery(tableName);
	}

    @Override
    public String getSsaKeySpecificCollation() {
        return "Latin1_General_BIN";
    }
    
    @Override
    public  String getCommitStatement() {
    	// Commits only when a transaction is open.
    	return "IF @@TRANCOUNT > 0 COMMIT TRAN";
    }

	@Override
	public String getSkipedLocked() {
		return " WITH(UPDLOCK,READPAST) ";
	}

	@Override
	public String truncateDate(String columnName, TruncateDateType truncateType) {
		// Counts whole units from date zero and adds them back, dropping the remainder; MONTH
		// gives "dateadd(mm, datediff(mm, 0, col), 0)".
		return "dateadd("+truncateType.name.toLowerCase()+", datediff("+truncateType.name.toLowerCase()+", 0, "+columnName+"), 0)";
	}
}
