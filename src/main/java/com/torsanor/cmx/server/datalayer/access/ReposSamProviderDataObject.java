package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data object for a SAM provider row joined with its file and type records.
 */
public interface ReposSamProviderDataObject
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
	 * Returns the row id (primary key) of the SAM provider.
	 * @return String Row id of the SAM provider.
	 */
	public abstract String getRowId();

	/**
	 * Audit fields have getters only.
	 */
	public abstract Timestamp getCreateDate();

	public abstract String getCreator();
	public abstract void setCreator(String creator);

	public abstract Timestamp getLastUpdateDate();

	public abstract String getUpdatedBy();

	/**
	 * Row id of the provider's C_REPOS_SAM_PROVIDER_FILE record, which is the join key used in
	 * prepareQuery.
	 */
	public abstract String getFileRowid();
	public abstract void setFileRowid(String fileRowid);

	/**
	 * SAM_PROVIDER_TYPE_CODE, which is the join key to C_REPOS_SAM_PROVIDER_TYPE.
	 */
	public abstract String getTypeCode();
	public abstract void setTypeCode(String typeCode);

	public abstract String getName();
	public abstract void setName(String name);

	public abstract String getDescription();
	public abstract void setDescription(String description);

	public abstract String getFactoryClassName();
	public abstract void setFactoryClassName(String factoryClassName);

	/**
	 * Internal, enabled and sequence values are stored as Integer, so null means the column has no
	 * value.
	 */
	public abstract Integer getInternal();
	public abstract void setInternal(Integer internal);

	public abstract Integer getEnabled();
	public abstract void setEnabled(Integer enabled);

	public abstract Integer getSeq();
	public abstract void setSeq(Integer seq);

}
