/*
 * Declares the accessors for a cleanse column mapping keyed by map, column and parameter row ids,
 * plus audit fields. Create date, last update date and updater have no setter here and are filled
 * only by loading or, for the last two, by commit.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposCleanseColumnMappingDataObject extends DataObject {
    public void setPrimaryKey(String primaryKey);

    public String getMapRowid();

    public void setMapRowid(String value);

    public String getColumnRowid();

    public void setColumnRowid(String value);

    public String getParameterRowid();

    public void setParameterRowid(String value);

    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String value);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();
}
