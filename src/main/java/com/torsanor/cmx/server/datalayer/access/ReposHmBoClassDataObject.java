/*
 * Declares the accessors for an HM_BO_CLASS object so callers need not depend on its database
 * class. Create date, last update date and updated-by are read-only here; the other fields can be
 * read and set.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface for DataObjects of the HM_BO_CLASS type.
 * 
 */

public interface ReposHmBoClassDataObject extends DataObject
{
    /**
     * In the shown implementation this also copies the key into the row id.
     */
    public void setPrimaryKey(String key);
    public String getRowid();
    public void setRowid(String value);
    public String getCode();
    public void setCode(String value);
    public String getDisplayName();
    public void setDisplayName(String value);
    public String getDescription();
    public void setDescription(String value);
    public String getSettings();
    public void setSettings(String value);
    public Boolean getActiveIndicator();
    public void setActiveIndicator(Boolean value);
    public Timestamp getCreateDate();
    public String getCreator();
    public void setCreator(String value);
    public Timestamp getLastUpdateDate();
    public String getUpdatedBy();
}
