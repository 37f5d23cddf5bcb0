/*
 * Declares the row-level fields of a user console settings record: its row id, the console
 * settings type, tool and console type it refers to, its audit fields and its setting values held
 * as one String.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Repository Data Access class for ReposUserConsoleSettings data objects.
 * 
 * 
 */
public interface ReposUserConsoleSettingsDataObject extends DataObject {
    
    public void setPrimaryKey(String rowIdValue);

    public String getRowId();

    public void setRowId(String rowId);

    public String getConsoleSettingsTypeRowId();

    public void setConsoleSettingsTypeRowId(String settingsTypeRowId);

    public String getToolRowId();

    public void setToolRowId(String toolRowId);

    /**
     * The create date, last update date and updated-by fields have getters only, so they cannot be
     * changed through this interface.
     */
    public Timestamp getCreateDate();

    public String getCreator();

    public void setCreator(String creator);

    public Timestamp getLastUpdateDate();

    public String getUpdatedBy();

    public String getSettingValues();

    public void setSettingValues(String settingValues);

    public String getConsoleTypeRowId();

    public void setConsoleTypeRowId(String consoleTypeRowid);
    
}
