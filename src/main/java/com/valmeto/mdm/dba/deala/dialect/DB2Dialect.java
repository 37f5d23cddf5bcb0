/*
 * Supplies DB2 fragments for the dialect contract: the sysibm.sysdummy1 one-row table, CURRENT
 * TIMESTAMP, a fixed day-month-year TO_DATE pattern, and catalog, lock and truncate statements.
 */
package com.valmeto.mdm.dba.deala.dialect;

public class DB2Dialect extends Dialect {

    @Override
    public String getFromDummyTable() {
        return " FROM sysibm.sysdummy1 ";
    }

    @Override
    public String getToDateWithoutQuotes(String functionName) {
        return " TO_DATE( " + functionName + ", 'DD-MM-YYYY HH24:MI:SS' ) ";
    }

    @Override
    public String getDateDbFunction() {
        return "CURRENT TIMESTAMP";
    }

	@Override
	public String getTimeDiffInSeconds(String start, String end) {
		// Whole days are counted with DAYS and converted with 86400, and the time of day is added
		// with MIDNIGHT_SECONDS, so half a day becomes 43200.
		return "( ( DAYS( " + end + " ) - DAYS( " + start + " ) ) * 86400 + ( MIDNIGHT_SECONDS( " + end + " ) - MIDNIGHT_SECONDS( " + start + " ) ) )";
	}

	@Override
	public String getTableSpacesQuery() {
		// Lists table spaces from the catalog, leaving out four built-in ones and keeping only
		// datatype A or L.
		return "select tbspace NAME from syscat.tablespaces where tbspace not in ('SYSCATSPACE', 'SYSTOOLSPACE', 'TEMPSPACE1', 'USERSPACE1') "
				+"AND (datatype in ('A','L')) ";
	}	
	
	@Override
	public String getRowLevelLockTimeout(Integer waitTime) {
		return "SET CURRENT LOCK TIMEOUT " + waitTime;
	}
	
	@Override
	public String getTruncateTableQuery(String tableName) {
		return "TRUNCATE TABLE " + tableName + " IMMEDIATE";
	}
	
	@Override
	public String getApiTruncateTableQuery(String tableName) {
		// Empties the table with an ALTER TABLE option instead of TRUNCATE.
		return "ALTER TABLE " + tableName + " ACTIVATE NOT LOGGED INITIALLY WITH EMPTY TABLE";
	}

	@Override
	public String getSkipedLocked() {
		// Returns empty, so no skip-locked clause is added.
		return "";
	}

	@Override
	public String truncateDate(String columnName, TruncateDateType truncateType) {
		// For column d and MONTH this gives "TRUNC(d, 'MM')".
		return "TRUNC("+columnName+", '"+truncateType.name+"')";
	}

}
