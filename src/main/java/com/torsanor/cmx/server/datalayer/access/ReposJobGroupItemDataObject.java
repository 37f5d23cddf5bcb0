/*
 * Declares the typed view of a job group item row: its row id, owning job group, level, table
 * object, execution parameter and audit fields. Creation date, last update date and updated-by can
 * only be read through it, while the creator can also be set.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposJobGroupItemDataObject extends DataObject {

	//   setPrimaryKey(String)
    public void setPrimaryKey(String key);

    public String getRowid();

	//   setRowid(String)
    public void setRowid(String rowid);

	//   getRowidJobGroup()
    public String getRowidJobGroup();

	//   setRowidJobGroup(String)
    public void setRowidJobGroup(String rowid);

    public Integer getLevel();

    public void setLevel(Integer value);

	//   getRowidTableObject()
    public String getRowidTableObject();

	//   setRowidTableObject(String)
    public void setRowidTableObject(String rowid);

	//   getExecParam()
    public String getExecParam();

	//   setExecParam(String)
    public void setExecParam(String value);

	//   getCreateDate()
    public Timestamp getCreateDate();

	//   getCreator()
    public String getCreator();

	//   setCreator(String)
    public void setCreator(String value);

	//   getLastUpdateDate()
    public Timestamp getLastUpdateDate();

	//   getUpdatedBy()
    public String getUpdatedBy();
 
}
