package com.torsanor.cmx.server.datalayer.access;

/**
 * Holds only the SQL detail and sequence, with no row id accessors.
 */
public interface ReposQuerySqlInfoDataObject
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
	 * Same detail and sequence pair as in ReposQuerySqlDataObject.
	 */
	public abstract String getSqlDetail();
	public abstract void setSqlDetail(String sqlDetail);

	public abstract Integer getSqlSeq();
	public abstract void setSqlSeq(Integer sqlSeq);

}
