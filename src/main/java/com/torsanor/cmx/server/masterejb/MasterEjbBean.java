package com.torsanor.cmx.server.masterejb;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sam.PasswordHashAuthenticationUtils;
import com.quanotro.sam.PasswordHashAuthenticationUtilsImpl;
import com.quanotro.sam.authn.jaas.QuanotroLoginModule;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.security.MessageDigest;
import java.util.List;

import javax.ejb.Stateless;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Local bean for users and database access in the master repository: the JAAS login module
 * validates identities through it and the services API changes passwords through it.
 */
@Stateless(name = "MasterEjb")
public class MasterEjbBean extends AbstractSipSessionBean implements MasterEjb {
    private static final Logger LOG = Logger.getLogger(MasterEjbBean.class);

    /**
     * One hasher per bean instance; the container pools stateless instances, so it is not shared
     * between concurrent calls.
     */
    private final PasswordHashAuthenticationUtils passwordHashAuthenticationUtils = new PasswordHashAuthenticationUtilsImpl();

    /**
     * Returns all users of the master repository.
     */
    @Override
    public List getUsers() throws ReposException {
        try {
            return ReposUser.getUsers();
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Validates a user name and clear password; null when the user is unknown or authenticated
     * elsewhere.
     */
    @Override
    public ReposUser validateIdentity(String userName, String password)
        throws LoginException, AccessException, ReposException
    {
        try {
            // Last argument false is passed on to the login helper unchanged.
            return QuanotroLoginModule.LoginHelper.loginUser(userName, password, false);
        } catch (LoginException e) {
            throw e;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Validates a user name and a password hash taken from a user-and-hash payload: the hash must
     * match the hash of the password the user's session holds. Null when the user is unknown or
     * authenticated elsewhere.
     */
    @Override
    public ReposUser validateIdentity(String userName, byte[] password)
        throws AccessException, ReposException, LoginException
    {
        try {
            // Missing input answers null, like an unknown user, instead of raising an error.
            if (userName == null || password == null) {
                return null;
            }
            // Users are looked up by the lower-cased name, so the name in the payload may be in
            // any letter case.
            ReposUser user = ReposUser.getUser(userName.toLowerCase(), false);
            // Externally authenticated users have no stored password to hash, so they are answered
            // with null as well.
            if (user == null || user.isExternallyAuthenticated()) {
                return null;
            }
            // The account state is checked before the hash, so a disabled account reports
            // USER_ACCOUNT_DISABLED even when the hash is wrong.
            if (!user.isUserAccountEnabled()) {
                throw new AccessException(AccessStatus.USER_ACCOUNT_DISABLED, LOG);
            }
            String storedPassword = user.getPassword();
            // A stored password may end in one NUL character; only that one is dropped, so the
            // hash is taken over the password text alone.
            if (storedPassword.endsWith("\0")) {
                storedPassword = storedPassword.substring(0, storedPassword.length() - 1);
            }
            // MessageDigest.isEqual compares the whole arrays, so the time taken does not show
            // where they differ; arrays of different lengths never match.
            if (!MessageDigest.isEqual(passwordHashAuthenticationUtils.getHash(storedPassword), password)) {
                throw new AccessException(AccessStatus.INCORRECT_PASSWORD, LOG);
            }
            return user;
        } catch (Throwable t) {
            // The AccessExceptions thrown above also pass through handleAccessRepos before
            // reaching the caller.
            throw handleAccessRepos(t);
        }
    }

    /**
     * Returns a connection to the user's default database, or null when the user has none.
     */
    @Override
    public ConnectionData getDefaultDatabase(ReposUser user) throws ReposException {
        try {
            // Thrown inside the try, so the caller gets it in whatever form handleReposException
            // gives it; the method declares only ReposException.
            if (user == null) {
                throw new AccessException(AccessStatus.INVALID_PARAM, LOG);
            }
            return user.getDefaultDatabaseConnection();
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Logs the user into the database with the given id; {@link ReposUser#loginToDatabase(ReposDatabase)}
     * checks the version of the database and the user's access to it.
     */
    @Override
    public ConnectionData loginToDatabase(ReposUser user, String databaseName) throws AccessException, ReposException {
        try {
            if (user == null) {
                throw new AccessException(AccessStatus.INVALID_PARAM, LOG);
            }
            // The parameter is a database id, despite its name; an unknown id gives
            // CANNOT_ACCESS_DATABASE rather than a null connection.
            ReposDatabase database = ReposDatabase.getDatabaseById(databaseName);
            if (database == null) {
                throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, LOG);
            }
            return user.loginToDatabase(database);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Changes the user's password after checking the current one, and saves the user.
     */
    @Override
    public void changePassword(ReposUser user, String currentPassword, String newPassword)
        throws AccessException, ReposException
    {
        try {
            if (user == null) {
                throw new AccessException(AccessStatus.INVALID_PARAM, LOG);
            }
            // A failed current-password check throws before commit, so nothing is saved.
            user.changePassword(currentPassword, newPassword);
            // Without the commit the new password would stay in memory only.
            user.commit(null);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }
}
