/*
 * Declares the row accessors callers use: the row id, type, data and creator can be set, while the
 * create date, last update date and updater are only read.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposCoCsConfigDataObject extends DataObject {

    public void setPrimaryKey(String value);

    public String getRowId();

    public void setRowId(String value);

    public String getType();

    public void setType(String value);

    public byte[] getData();

    public void setData(byte[] value);

    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String value);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

}
