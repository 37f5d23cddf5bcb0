package com.torsanor.cmx.server.datalayer.repository.settings;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserConsoleSettingsBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposUserConsoleSettingsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.settings.QueryCriteriaCmxJavaConsoleSettings;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.tool.ReposTool;
import com.torsanor.cmx.server.datalayer.tool.ToolInfo;
import com.torsanor.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * Represents user console settings objects
 */
public class ReposUserConsoleSettings {

    /**
     * Logging
     */
    private static Category log = Category.getInstance(ReposUserConsoleSettings.class);

    /**
     * Stores the settings object for the open tools and windows
     * as well as for main console status (size and location)
     */
    public static void storeUserSettings(ReposUser user, Map userSettings) throws ReposException {
        // Replaces the user's whole stored set: every existing row for the user is deleted first,
        // so an empty map leaves the user with no stored settings.
        try {
            // console settings are kept in the master database
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            // The connection carries the acting user, who is the owner of the rows written below.
            connectionData.setConnectedUser(user);
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            // The delete and all inserts run inside one single transaction, which is always ended
            // in the finally block, even when a data access error escapes.
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                // delete existing setting first
                ReposUserConsoleSettingsBulkDelete consoleSettingsBulkDelete = 
                    (ReposUserConsoleSettingsBulkDelete)dataAccessManager.createDataObjectBulkDelete(
                        DataObjectType.USER_CONSOLE_SETTINGS, 
                        new QueryCriteriaCmxJavaConsoleSettings(user.getPrimaryKey()));
                // The criteria are given twice, once at creation and again here; both select rows
                // by the user's primary key.
                consoleSettingsBulkDelete.setQueryCriteria(
                    new QueryCriteriaCmxJavaConsoleSettings(user.getPrimaryKey()));
                dataAccessManager.commitBulkProcess(consoleSettingsBulkDelete);
                // now add the current settings
                for (Iterator userSettingsIterator = userSettings.entrySet().iterator(); userSettingsIterator.hasNext();) {
                    // Keys are either a tool's programmatic name or a main console settings type;
                    // values must be Properties, or the cast below throws.
                    Map.Entry settingsEntry = (Map.Entry)userSettingsIterator.next();
                    ReposUserConsoleSettingsDataObject settingsDataObject = (ReposUserConsoleSettingsDataObject)
                        dataAccessManager.createDataObject(DataObjectType.USER_CONSOLE_SETTINGS);
                    settingsDataObject.setRowId(user.getPrimaryKey());
                    ReposTool tool = ToolInfo.getInstance().getToolViaProgrammaticName(
                        (String)settingsEntry.getKey());
                    // A key that names no known tool is taken as a console settings type and
                    // stored under the fixed tool row id "AWB1T1".
                    if (tool == null) {
                        // otherwise its one of the main console settings types
                        settingsDataObject.setConsoleSettingsTypeRowId(
                            (String)settingsEntry.getKey());
                        settingsDataObject.setToolRowId("AWB1T1");
                    }
                    else {
                        // tool type settings
                        settingsDataObject.setConsoleSettingsTypeRowId("TOOL");
                        // Tool rows store the tool's primary key, so loadUserSettings can map it
                        // back to the programmatic name.
                        settingsDataObject.setToolRowId(tool.getPrimaryKey());
                    }
                    Properties settings = (Properties)settingsEntry.getValue();
                    // Properties are stored as a single string and parsed back with
                    // StringUtil.propertiesFromString on load.
                    String userSettingsAsString = StringUtil.propertiesToString(settings);
                    settingsDataObject.setSettingValues(userSettingsAsString);
                    dataAccessManager.commit(settingsDataObject);
                }
            }
            finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e) {
            // Only data access errors are wrapped; a bad key or value type surfaces as a
            // ClassCastException.
            throw new ReposException(e, "Couldn't save user console settings due to data access error");
        }
    }
    
    /**
     * Loads the settings object for the given user.  This is a map object since 
     * the information for the user consists of two types: the main console settings
     * (keyed by their settings type) and one for each tool the user
     * has.  These are stored using the tool programmatic name.
     */
    public static Map loadUserSettings(ReposUser user) throws ReposException {
        // Returns an empty map when the user has no stored rows, never null.
        try {
            // console settings are kept in the master database
            ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            // Reading may run with no connected user, so a placeholder user is supplied when the
            // connection has none.
            connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
    
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List userSettings = dataAccessManager.loadDataObjects(DataObjectType.USER_CONSOLE_SETTINGS,
                    new QueryCriteriaCmxJavaConsoleSettings(user.getPrimaryKey()));
            Map settingsForUser = new HashMap();
            for (Iterator userSettingsIterator = userSettings.iterator(); userSettingsIterator.hasNext();) {
                ReposUserConsoleSettingsDataObject settingsDataObject = (ReposUserConsoleSettingsDataObject)
                    userSettingsIterator.next();
                // Stored type ids may carry trailing padding, so they are trimmed before
                // comparison and use as keys.
                String keyForSettings = settingsDataObject.getConsoleSettingsTypeRowId().trim();
                if (keyForSettings.equals("TOOL")) {
                    // tool type -- get the tool from the list by info object
                    ReposTool tool = ToolInfo.getInstance().getToolViaRowId(settingsDataObject.getToolRowId().trim());
                    // Settings for a tool that is no longer known are dropped instead of failing
                    // the whole load.
                    if (tool == null) {  // unknown tool, skip its settings
                        continue;  // go get next object
                    }
                    // tool settings are keyed by the tool's programmatic name
                    keyForSettings = tool.getProgrammaticName();
                }
                // Keys mirror those given to storeUserSettings, so a stored map loads back with
                // the same keys.
                settingsForUser.put(keyForSettings, StringUtil.propertiesFromString(
                    settingsDataObject.getSettingValues()));
            }
            return settingsForUser;
        }
        catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load user console settings due to data access error");
        }
    }

}
