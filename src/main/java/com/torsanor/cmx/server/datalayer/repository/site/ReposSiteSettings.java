package com.torsanor.cmx.server.datalayer.repository.site;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSiteSettingDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.settings.QueryCriteriaSiteSetting;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import org.apache.log4j.Category;

/**
 * Represents  site setting settings in the site settings repository object.
 * 
 */
public class ReposSiteSettings {

    /**
     * Logging
     */
    private static Category log = Category.getInstance(ReposSiteSettings.class);
    
    /**
     * Gets the site setting for the given settings code.  Returns null if the site
     * setting does not exist. 
     */
    public static ReposSiteSettingDataObject getSiteSetting(String siteSettingCode) throws ReposException {

        // Settings are read from the master database, and a missing code yields null rather than
        // an exception.
        log.debug("Getting site setting: " + siteSettingCode);
        try {
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            return (ReposSiteSettingDataObject)dataAccessManager.loadDataObject(DataObjectType.SITE_SETTING,
                        new QueryCriteriaSiteSetting(siteSettingCode));
        }
        catch (DataAccessException e) {
            // The error is passed to the logger as well as wrapped.
            throw new ReposException(e, "Couldn't load the site setting \"" + 
                    siteSettingCode + "\" due to data access error.", log);
        }
    }
    
    /**
     * Sets the site setting for the given settings code.  Will create a new setting if 
     * that setting does not exist.  If the description argument is null, will leave the description
     * unchanged for an existing setting, otherwise it will overwrite it.
     */
    public static ReposSiteSettingDataObject setSiteSetting(String siteSettingCode, String settingValue, 
            String settingDescription) throws ReposException {

        // Either updates the existing row for the code or inserts a new one, and returns the
        // committed object.
        log.debug("Setting site setting: " + siteSettingCode);
        try {
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposSiteSettingDataObject siteSettingDataObject = 
                (ReposSiteSettingDataObject)dataAccessManager.loadDataObject(DataObjectType.SITE_SETTING,
                        new QueryCriteriaSiteSetting(siteSettingCode));
            // No row for this code yet, so a new one is created and keyed by the code.
            if (siteSettingDataObject == null) {
                siteSettingDataObject = 
                    (ReposSiteSettingDataObject)dataAccessManager.createDataObject(DataObjectType.SITE_SETTING);
                siteSettingDataObject.setSettingCode(siteSettingCode);
            }
            // The value is always overwritten, including with null.
            siteSettingDataObject.setValue(settingValue);
            // A null description keeps an existing description; for a new row it stays unset.
            if (settingDescription != null) {
                siteSettingDataObject.setDescription(settingDescription);
            }
            dataAccessManager.commit(siteSettingDataObject);
            
            return siteSettingDataObject;
        }
        catch (DataAccessException e) {
            // The message says "load" although this path also fails on create or commit.
            throw new ReposException(e, "Couldn't load the site setting \"" + 
                    siteSettingCode + "\" due to data access error.", log);
        }
    }
}
