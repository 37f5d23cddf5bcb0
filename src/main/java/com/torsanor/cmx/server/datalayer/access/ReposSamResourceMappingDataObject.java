/*
 * Declares the accessors for a SAM resource mapping row: its row id, settable through
 * setPrimaryKey or setRowId; date and updated-by fields with getters only; a settable creator; and
 * five settable rowid values for table, column, Cl function, match set and Hm profile.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposSamResourceMappingDataObject extends DataObject
{
	void setPrimaryKey(String rowId);
	String getRowId();

	void setRowId(String rowId);
	Timestamp getCreateDate();
	String getCreator();
	void setCreator(String creator);
	Timestamp getLastUpdateDate();
	String getUpdatedBy();

	String getRowidTable();
	void setRowidTable(String rowidTable);
	
	String getRowidColumn();
	void setRowidColumn(String rowidColumn);
	
	String getRowidClFunction();
	void setRowidClFunction(String rowidClFunction);
	
	String getRowidMatchSet();
	void setRowidMatchSet(String rowidMatchSet);
	
	String getRowidHmProfile();
	void setRowidHmProfile(String rowidHmProfile);
	
	}
