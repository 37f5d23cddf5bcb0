/*
 * Declares the accessors that clients use for a C_REPOS_HM_NODE row, implemented by
 * ReposHmNodeDataAccessObject. The create date, last update date and updater have only getters,
 * and commit sets the last two itself.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * The interface to the C_REPOS_HM_NODE data object.
 */
public interface ReposHmNodeDataObject extends DataObject {
    
    public void setPrimaryKey( String primaryKey );

    public String getRowid();

    public void setRowid(String value);

    public String getRowidNodeObject();

    public void setRowidNodeObject(String value);
 
    public String getRowidNodeType();

    public void setRowidNodeType(String value);
    
    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String value);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();
}
