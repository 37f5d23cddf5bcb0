package com.valmeto.mdm.prefs;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * Preferences kept in the repository of the master database (tables C_REPOS_DS_PREF and
 * C_REPOS_DS_PREF_DETAIL). The system tree hangs under the preference named
 * {@value #SYSTEM_ROOT_NAME}; the user tree of a user hangs under the preference of that user.
 * A key missing from a node of the user tree is read from the node of the same path in the system
 * tree, so system-wide settings apply to every user who has not set them.
 */
public class ReposPreferencesFactory implements PreferencesFactory {

    /**
     * Name of the preference at the root of the system tree.
     */
    public static final String SYSTEM_ROOT_NAME = "___SYSTEM_PREFERENCES_ROOT___";

    private final String userName;
    private final ConnectionData connectionData;

    /**
     * @param userName the user whose tree {@link #userRoot()} returns; also recorded as creator and
     *        updater of the rows written
     * @param connectionData connection to the master database
     */
    public ReposPreferencesFactory(String userName, ConnectionData connectionData) {
        this.userName = userName;
        this.connectionData = connectionData;
    }

    /**
     * @return the root of the system tree; nothing is read before the first access
     */
    @Override
    public Preferences systemRoot() {
        // A new node is made on each call, so two calls never return the same object. The null
        // user name marks the system tree, and the null fallback ends the chain of lookups.
        return new ReposPreferences(this, null, null);
    }

    /**
     * @return the root of the user's tree, which falls back to the system tree; nothing is read
     *         before the first access
     */
    @Override
    public Preferences userRoot() {
        // The cast holds because systemRoot always builds a ReposPreferences. Each user root gets
        // its own fresh system root to fall back to.
        return new ReposPreferences(this, userName, (ReposPreferences) systemRoot());
    }

    String getUserName() {
        return userName;
    }

    ConnectionData getConnectionData() {
        return connectionData;
    }
}
