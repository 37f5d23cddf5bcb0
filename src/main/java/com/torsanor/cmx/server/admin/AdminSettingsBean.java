package com.torsanor.cmx.server.admin;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.settings.ReposUserConsoleSettings;

import java.util.Map;

import javax.ejb.Stateless;

/**
 * Bean of the console settings of the connected user (window layout and tool settings), kept in
 * the master database by {@link ReposUserConsoleSettings}.
 */
@Stateless(name = "AdminSettingsBean")
public class AdminSettingsBean extends AbstractSipSessionBean implements AdminSettings {

    /**
     * Replaces the stored settings of the connected user with the given ones.
     */
    @Override
    public ConnectionData storeUserSettings(ConnectionData cd, Map settingsData) throws AccessException, ReposException {
        try {
            // The settings are stored for the user that checkConnectedUser returns for this
            // connection, so a caller can only replace its own settings.
            ReposUserConsoleSettings.storeUserSettings(checkConnectedUser(cd), settingsData);
            return cd;
        } catch (Throwable t) {
            // Every failure, including errors and runtime exceptions, is passed to
            // handleAccessRepos, and whatever it returns is what the caller sees.
            throw handleAccessRepos(t);
        }
    }

    /**
     * Returns the stored settings of the connected user, keyed by settings type or tool name.
     */
    @Override
    public Result getUserSettings(ConnectionData cd) throws AccessException, ReposException {
        try {
            // The settings are loaded for the user that checkConnectedUser returns, never for a
            // user the caller names.
            return new Result(cd, ReposUserConsoleSettings.loadUserSettings(checkConnectedUser(cd)));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }
}
