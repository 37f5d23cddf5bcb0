package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object for one C_REPOS_QUERY_SQL row, keyed by row id and SQL sequence together.
 */
public interface ReposQuerySqlDataObject
	extends DataObject
{

	/* Interface Methods */

	/**
	 * Sets the primary key of the DataObject and determines primary key
	 * match to other DataObjects.  The primary key may consist of multiple
	 * database columns.
	 * @param primaryKey Primary key value represented as a string.
	 */
	public abstract void setPrimaryKey(String primaryKey);

	/**
	 * Returns the value of the ROWID_QUERY column in the C_REPOS_QUERY_SQL
	 * database table.
	 * @return String Value of the ROWID_QUERY column in the database.
	 */
	public abstract String getRowId();
	/**
	 * Sets the value of the ROWID_QUERY column in the C_REPOS_QUERY_SQL
	 * database table.
	 * @param rowId String New value of the ROWID_QUERY column in the database.
	 */
	public abstract void setRowId(String rowId);

	/**
	 * SQL_DETAIL column; an empty string is stored as null.
	 */
	public abstract String getSqlDetail();
	public abstract void setSqlDetail(String sqlDetail);

	/**
	 * SQL_SEQ column; it is the second part of the record key.
	 */
	public abstract Integer getSqlSeq();
	public abstract void setSqlSeq(Integer sqlSeq);

}
