package com.torsanor.cmx.server.masterejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.util.List;

import javax.ejb.Local;
import javax.security.auth.login.LoginException;

/**
 * Local business interface for user and database access in the master repository; callers in the
 * same application get it by injection or lookup.
 */
@Local
public interface MasterEjb {
    /**
     * Returns a raw List, so callers must cast each element themselves.
     */
    public List getUsers() throws ReposException;

    /**
     *Validates a user's credentials.
     *
     * @param userName
     * @param password
     * @return the validated user
     * @throws javax.security.auth.login.LoginException
     * @throws com.torsanor.cmx.server.datalayer.repository.security.AccessException
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException
     */
    public ReposUser validateIdentity(String userName, String password) throws LoginException, AccessException, ReposException;

    /**
     *Validates a user's credentials.
     *
     * @param userName
     * @param password
     * @return The validated user
     * @throws javax.security.auth.login.LoginException
     * @throws com.torsanor.cmx.server.datalayer.repository.security.AccessException
     * @throws com.torsanor.cmx.server.datalayer.repository.ReposException
     */
    public ReposUser validateIdentity(String userName, byte[] password) throws AccessException, ReposException, LoginException;

    /**
     * Resolves the connection data for the database treated as default for the given user.
     */
    public ConnectionData getDefaultDatabase(ReposUser user) throws ReposException;

    /**
     * Opens a connection to the named database on behalf of the user; access is checked against
     * that user.
     */
    public ConnectionData loginToDatabase(ReposUser user, String databaseName) throws AccessException, ReposException;

    /**
     * The current password is passed alongside the new one so it can be verified before the
     * change.
     */
    public void changePassword(ReposUser user, String currentPassword, String newPassword) throws AccessException, ReposException;
}
