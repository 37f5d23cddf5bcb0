package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface is used to define all the attributes and methods of a object that "looks like" a
 * UserInDatabase object.
 */
public interface ReposUserInDatabaseDataObject extends com.torsanor.cmx.server.datalayer.access.DataObject {
    /**
     * Setting the primary key also identifies the row, so callers should use it instead of setting
     * the row id field directly.
     */
    public void setPrimaryKey(String pPrimaryKey);

    public String getRowId();

    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String pCreator);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

    public String getUserName();

    public void setUserName(String pUserName);

    /**
     * The indicators are Integer rather than int, so null stands for a database NULL.
     */
    public Integer getGroupIndicator();

    public void setGroupIndicator(Integer pGroupIndicator);

    public String getDescription();

    public void setDescription(String pDescription);

    public String getFullName();

    public void setFullName(String pFullName);

    public Integer getAdminIndicator();

    public void setAdminIndicator(Integer pAdminIndicator);

}
