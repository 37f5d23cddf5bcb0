package com.torsanor.cmx.server.datalayer.access;

/**
 * Row contract for C_REPOS_DATA_COMPONENT. In the shown implementation, setting either the primary
 * key or the type name also sets the other.
 */
public interface ReposDataComponentTableDataObject extends DataObject
{
	/** Sets the primary key of the record.
	 * 
	 * @param primaryKey java.lang.String*/
	public void setPrimaryKey( String primaryKey );
	/** Access for the columns in the retrieved record.*/	public java.lang.String gettypeName();
	public void settypeName(java.lang.String value);
	public java.sql.Timestamp getCreateDate();
	public void setCreateDate(java.sql.Timestamp value);
	public java.lang.String getCreator();
	public void setCreator(java.lang.String value);
	public java.sql.Timestamp getLastUpdateDate();
	public void setLastUpdateDate(java.sql.Timestamp value);
	public java.lang.String getUpdatedBy();
	public void setUpdatedBy(java.lang.String value);
	public byte[] getMetValidator();
	public void setMetValidator(byte[] value);
	public byte[] getCodebase();
	public void setCodebase(byte[] value);
}
