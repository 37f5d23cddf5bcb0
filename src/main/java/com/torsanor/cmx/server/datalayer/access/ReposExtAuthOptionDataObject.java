/*
 * Declares the accessors for one option row. Its ext-auth row id and name, which form the
 * implementing class's composite key, can be set, as can value, description and creator. Create
 * date, last update date and updater can only be read.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ReposExtAuthOptionDataObject extends DataObject{

	public void setPrimaryKey(java.lang.String primaryKey);

	public java.lang.String getExtAuthRowid();

	public void setExtAuthRowid(java.lang.String extAuthRowid);

	public java.lang.String getName();

	public void setName(java.lang.String name);

	public java.sql.Timestamp getCreateDate();

	public java.lang.String getCreator();

	public void setCreator(java.lang.String creator);

	public java.sql.Timestamp getLastUpdateDate();

	public java.lang.String getUpdatedBy();

	public java.lang.String getValue();

	public void setValue(java.lang.String value);

	public java.lang.String getDescription();

	public void setDescription(java.lang.String description);
}
