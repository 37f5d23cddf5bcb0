/*
 * Declares the accessors for a SAM resource group row, whose own row id can be set through
 * setPrimaryKey or setSamResourceGroupRowId; the date and updated-by fields have getters only.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposSamResourceGroupDataObject extends DataObject
{
	void setPrimaryKey(String samResourceGroupRowId);
	String getSamResourceGroupRowId();

	void setSamResourceGroupRowId(String samResourceGroupRowId);
	Timestamp getCreateDate();
	String getCreator();
	void setCreator(String creator);
	Timestamp getLastUpdateDate();
	String getUpdatedBy();
	String getSamResourceRowId();
	void setSamResourceRowId(String samResourceRowId);

	}
