/*
 * Declares the fields a stored search result state exposes: search type, table name, sorting, a
 * query held as raw bytes, the creator and creation time, and who last accessed it and when. This
 * interface adds no getter for the primary key and no setter for the row id.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * A SearchResultState Data Object Interface
 *
 */
public interface ReposSearchResultStateDataObject extends DataObject {

	public void setPrimaryKey(String primaryKey);
	public String getRowId();
	public java.lang.String getSearchType();
	public void setSearchType(java.lang.String searchType);
	public java.lang.String getTableName();
	public void setTableName(java.lang.String tableName);
	public java.lang.String getSorting();
	public void setSorting(java.lang.String sorting);
	/**
	 * The query is exchanged as a byte array rather than text.
	 */
	public byte[] getQuery();
	public void setQuery(byte[] query);
	public java.lang.String getCreator();
	public void setCreator(java.lang.String creator);
	public java.sql.Timestamp getCreateDate();
	public void setCreateDate(java.sql.Timestamp createDate);
	public java.lang.String getAccessBy();
	public void setAccessBy(java.lang.String accessBy);
	public java.sql.Timestamp getLastAccessDate();
	public void setLastAccessDate(java.sql.Timestamp lastAccessDate);
	
}
