package com.torsanor.cmx.server.admin.cleanse;

import com.quanotro.common.SipException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.mrm.server.CleanseServerOnlinePollerManager;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;

import java.util.Iterator;
import java.util.List;

import javax.ejb.Stateless;

/**
 * Bean of the process server (cleanse daemon) definitions of an ORS: the rows of
 * C_REPOS_CLEANSE_MATCH_SERVER through {@link ReposCleanseMatchServer}, and the calls that ask a
 * running process server about itself. The environment report reads the servers through it.
 */
@Stateless(name = "AdminCleanseDaemonBean")
public class AdminCleanseDaemonBean extends AbstractSipSessionBean implements AdminCleanseDaemon {

    /**
     * Commits each definition of the list under the write lock; the result holds the list.
     */
    @Override
    public Result commitCleanseDaemons(ConnectionData connectionData, List cleanseDaemons)
        throws ReposException, AccessException
    {
        // ORS access and the write lock are both checked before any definition is committed.
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            // The raw list must hold only ReposCleanseMatchServer objects. Any other element fails
            // the cast and goes through handleAccessRepos.
            for (Iterator it = cleanseDaemons.iterator(); it.hasNext();) {
                ((ReposCleanseMatchServer) it.next()).commit(connectionData);
            }
            // The result holds the same list instance that was passed in.
            return new Result(connectionData, cleanseDaemons);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Commits one definition under the write lock; the result holds the committed definition.
     */
    @Override
    public Result commitCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer cleanseDaemon)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            cleanseDaemon.commit(connectionData);
            return new Result(connectionData, cleanseDaemon);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Deletes one definition under the write lock.
     */
    @Override
    public ConnectionData deleteCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer cleanseDaemon)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            cleanseDaemon.delete(connectionData);
            return connectionData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * The result holds the list of {@link ReposCleanseMatchServer} of the ORS.
     */
    @Override
    public Result getAllCleanseDaemons(ConnectionData connectionData) throws ReposException, AccessException {
        try {
            checkOrsAccess(connectionData);
            // A read, so no write lock is taken.
            return new Result(connectionData, ReposCleanseMatchServer.getCleanseDaemons(connectionData));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Asks the process server for its version information; the result holds the text it answers,
     * and a server that cannot be reached gives an exception.
     */
    @Override
    public Result pingCleanseDaemon(ConnectionData connectionData, ReposCleanseMatchServer daemon) throws SipException {
        try {
            checkOrsAccess(connectionData);
            // A new client is made for each call, from the stored server url. Only ORS access is
            // checked, no write lock, as nothing is written.
            return new Result(connectionData, new InteractCleanseClient(daemon.getServerUrl()).getVersionInfo());
        } catch (Throwable t) {
            // handleException yields the SipException these server calls declare.
            throw handleException(t);
        }
    }

    /**
     * The result holds the public key text the process server answers.
     */
    @Override
    public Result getCleansePublicKey(ConnectionData connectionData, ReposCleanseMatchServer daemon) throws SipException {
        try {
            checkOrsAccess(connectionData);
            // The key comes through the poller manager rather than a direct client to the server.
            return new Result(connectionData,
                    CleanseServerOnlinePollerManager.getInstance().getCleansePublicKey(daemon.getServerUrl()));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }
}
