package com.torsanor.cmx.server.admin;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary;

import java.util.List;

import javax.ejb.Stateless;

/**
 * Bean of the user exit libraries of an ORS, stored and loaded by {@link ReposCustomLibrary}.
 * Changes are made under the caller's write lock.
 */
@Stateless(name = "AdminUserExitBean")
public class AdminUserExitBean extends AbstractSipSessionBean implements AdminUserExit {

    /**
     * Returns the user exit libraries stored in the ORS.
     */
    @Override
    public List<ReposCustomLibrary> getUserExits(ConnectionData cnxData) throws AccessException, ReposException {
        try {
            // Even reading the library list needs access to the ORS of this connection.
            checkOrsAccess(cnxData);
            return ReposCustomLibrary.getUserExits(cnxData);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Deletes the library from the ORS and drops its loaded classes.
     */
    @Override
    public ConnectionData deleteCustomLib(ConnectionData cnxData, ReposCustomLibrary customLibrary)
        throws AccessException, ReposException
    {
        try {
            checkOrsAccess(cnxData);
            // The write lock is checked after the access check and before the delete, so a failed
            // check leaves the library stored.
            checkWriteLock(cnxData);
            // The library comes from the caller, and it is deleted from the ORS of this
            // connection.
            customLibrary.delete(cnxData);
            return cnxData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Saves the library in the ORS; its classes are loaded again on next use.
     */
    @Override
    public ReposCustomLibrary commitCustomLibrary(ConnectionData cnxData, ReposCustomLibrary reposCustomLib)
        throws AccessException, ReposException
    {
        try {
            checkOrsAccess(cnxData);
            // The same order as in delete: access, then write lock, then commit. A failing check
            // writes nothing.
            checkWriteLock(cnxData);
            reposCustomLib.commit(cnxData);
            // The same instance that was committed is returned, so the caller sees any state the
            // commit set on it.
            return reposCustomLib;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Writes the ORS's user exit jars to the file system and loads their classes.
     */
    @Override
    public void initialize(ConnectionData cnxData) throws AccessException, ReposException {
        try {
            checkOrsAccess(cnxData);
            // Initializing needs ORS access but no write lock, since it changes no stored library.
            ReposCustomLibrary.initialize(cnxData);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }
}
