package com.torsanor.cmx.server.datalayer.access;

/**
 * The data access object interface for the C_REPOS_USER_GROUP table.
 * It defines the methods implemented by ReposUserGroupDataAccessObject. 
 **/
public interface ReposUserGroupDataObject extends DataObject {
    void setPrimaryKey(String inPrimaryKey);
    String getUserRowId();
    void setUserRowId(String  tempUserRowId);
    String getUserGroupRowId();
    void setUserGroupRowId(String  tempUserGroupRowId);
    java.sql.Timestamp getCreateDate();
    String getCreator();
    void setCreator(String  tempCreator);
    java.sql.Timestamp getLastUpdateDate();
    String getUpdatedBy();
    String getDescription();
    void setDescription(String  tempDescription);
} //end interface ReposUserGroupDataObject
