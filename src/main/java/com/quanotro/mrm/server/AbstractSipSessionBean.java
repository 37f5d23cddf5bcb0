package com.quanotro.mrm.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;

import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Move common <code>catch</code> logic from <code>SipSessionBean</code> based subclasses, and the
 * checks of a bean method's caller (connected user, ORS access, privilege, write lock).
 */
public class AbstractSipSessionBean {
    private static final Logger LOG = Logger.getLogger(AbstractSipSessionBean.class);

    /**
     * Handle an exception in an EJB method.  The types of exceptions which may occur <em>must</em> be declared in the
     * throws clause.  {@link #handleReposException(Throwable)}.
     * 
     * @throws SipException server error
     * @throws AccessException depending which is thrown and what caused it
     */
    protected SipException handleException(Throwable t) throws SipException {
        // Each handler below either rethrows or throws, and never returns normally. The declared
        // return type only lets callers write "throw handleX(t)" so the compiler sees the path
        // end.
        if (t instanceof AccessException) {
            // rethrow as new to make sure correct stacktrace
            SipException e = new AccessException(((AccessException) t).getStatus());
            LOG.error("EJB: " + e, t);
            throw e;
        } else if (t instanceof ReposException) {
            // Without an error object, the new exception carries the joined messages of the whole
            // cause chain. With one, it carries only that error object, and the original is kept
            // only in the log.
            ReposExceptionError b=((ReposException) t).getExceptionError();
            // rethrow as new to make sure correct stacktrace
            SipException e=(b==null ?
                            new ReposException(SipRuntimeException.getAllMessages(t,"\n")) :
                            new ReposException(b,null)
                           );
            LOG.error("EJB: " + e, t);
            throw e;
        }

        // Anything other than access or repository exceptions is converted by
        // throwUnknownSipException, which also rethrows Errors unchanged.
        throw throwUnknownSipException(t);
    }

    /**
     * If the exception is of a type which may occur, handle it. The types of exceptions which may occur <em>must</em>
     * be declared in the throws clause. Use {@link #handleException(Throwable)} when you cannot get another type of
     * exception.
     * 
     * @throws ReposException Repository Exception specific to what's handled
     */
    protected ReposException handleReposException(Throwable t) throws ReposException {
        if (t instanceof ReposException) {
            ReposExceptionError b=((ReposException) t).getExceptionError();
            // rethrow as new to make sure correct stacktrace
            ReposException e=(b==null ?
                              new ReposException(SipRuntimeException.getAllMessages(t,"\n")) :
                              new ReposException(b,null)
                             );
            LOG.error("EJB: " + e, t);
            throw e;
        } else if (t instanceof SipErrorCoded) {
            ReposException e=new ReposException(SipRuntimeException.getAllMessages(t,"\n"));
            LOG.error("EJB: "+e,t);
            throw e;
        }

        throw throwUnknownRepos(t);
    }

    /**
     * Handle an exception in an EJB method.  The types of exceptions which may occur <em>must</em> be declared in the
     * throws clause.
     * 
     * @throws AccessException depending which is thrown and what caused it
     */
    protected AccessException handleAccessException(Throwable t) throws AccessException {
        if (t instanceof AccessException) {
            AccessException e;
            
            // A cause-free AccessException is rethrown as the same instance. Only when it has a
            // cause is it rebuilt with the same status and the cause chain's messages folded into
            // its text.
            if (t.getCause()==null) {
                e = (AccessException) t;
            } else {
                //  the general case where we want to use the exception's status but modify the message
                e=new AccessException(((AccessException) t).getStatus(),SipRuntimeException.getAllMessages(t,"\n"));
            }
            LOG.error("EJB: " + e, t);
            throw e;
        } else if (t instanceof ReposException || t instanceof DataAccessException) {
            // someone has tried to do a DAO only thing but the constraint failed
            AccessException e = new AccessException(AccessStatus.DATA_ACCESS_ERROR,SipRuntimeException.getAllMessages(t,"\n"));
            LOG.error("EJB: " + e, t);
            throw e;
        }
        throw throwUnknownAccess(t);
    }

    /**
     * Handle an exception in an EJB method.  The types of exceptions which may occur <em>must</em> be declared in the
     * throws clause.
     * 
     * @throws AccessException depending which is thrown and what caused it
     * @throws DataAccessException
     */
    protected AccessException handleAccessDataAccess(Throwable t) throws AccessException, DataAccessException {
        // This check must come before delegating, because handleAccessException would turn a
        // DataAccessException into an AccessException.
        if (t instanceof DataAccessException) {
            DataAccessException e = new DataAccessException((DataAccessException) t);
            LOG.error("EJB: " + e, t);
            throw e;
        }

        throw handleAccessException(t);
    }

    /**
     * Handle an exception in an EJB method.  The types of exceptions which may occur <em>must</em> be declared in the
     * throws clause.
     * 
     * @throws AccessException depending which is thrown and what caused it
     * @throws DataAccessException
     * @throws ReposException
     */
    protected AccessException handleAccessDataAccessRepos(Throwable t)
        throws AccessException, DataAccessException, ReposException
    {
        // Checking DataAccessException first keeps its type. ReposException then goes to
        // handleReposException, and everything else goes to handleAccessException.
        if (t instanceof DataAccessException) {
            DataAccessException e = new DataAccessException((DataAccessException) t);
            LOG.error("EJB: " + e, t);
            throw e;
        } else if (t instanceof ReposException) {
            throw handleReposException(t);
        }

        throw handleAccessException(t);
    }

    /**
     * Handle an exception in an EJB method.  The types of exceptions which may occur <em>must</em> be declared in the
     * throws clause.
     * 
     * @throws AccessException depending which is thrown and what caused it
     */
    protected AccessException handleAccessRepos(Throwable t) throws AccessException, ReposException {
        // Without this branch, handleAccessException would turn a ReposException into an
        // AccessException with DATA_ACCESS_ERROR.
        if (t instanceof ReposException) {
            throw handleReposException(t);
        }
        throw handleAccessException(t);
    }

    /**
     * Handle an exception in an EJB method whose throws clause names only {@link DataAccessException}.
     * An access refusal or any other exception becomes a <code>DataAccessException</code> carrying the
     * messages of its cause chain.
     *
     * @throws DataAccessException always, unless t is an Error
     */
    protected DataAccessException handleDataAccessException(Throwable t) throws DataAccessException {
        if (t instanceof DataAccessException) {
            // rethrow as new to make sure correct stacktrace
            DataAccessException e = new DataAccessException((DataAccessException) t);
            LOG.error("EJB: " + e, t);
            throw e;
        } else if (t instanceof Error) {
            LOG.fatal("EJB", t);
            throw (Error) t;
        }
        DataAccessException e = new DataAccessException(SipRuntimeException.getAllMessages(t, "\n"));
        LOG.error("EJB: " + e, t);
        throw e;
    }

    /**
     * Checks the caller of a bean method: the connection must be given and carry a connected user
     * whose account is enabled. The placeholder user the server attaches to its own calls
     * ({@link ReposUser#createBogusUserIfUserEmpty(ConnectionData)}) passes.
     *
     * @return the connected user
     * @throws AccessException INVALID_PARAM without a connection, LOGIN_REQUIRED without a user,
     *         USER_ACCOUNT_DISABLED for a disabled account
     */
    protected ReposUser checkConnectedUser(ConnectionData connectionData) throws AccessException {
        if (connectionData == null) {
            throw new AccessException(AccessStatus.INVALID_PARAM, LOG);
        }
        ReposUser user = connectionData.getConnectedUser();
        if (user == null) {
            throw new AccessException(AccessStatus.LOGIN_REQUIRED, LOG);
        }
        if (!ReposUser.isBogusUser(user) && !user.isUserAccountEnabled()) {
            throw new AccessException(AccessStatus.USER_ACCOUNT_DISABLED, LOG);
        }
        return user;
    }

    /**
     * Checks the connected user and, for an ORS connection, that the user may access that ORS,
     * as {@link ReposUser#loginToDatabase(ReposDatabase)} does.
     *
     * @return the connected user
     * @throws AccessException CANNOT_ACCESS_DATABASE when the ORS is unknown or not accessible
     * @throws ReposException when the ORS cannot be read
     */
    protected ReposUser checkOrsAccess(ConnectionData connectionData) throws AccessException, ReposException {
        ReposUser user = checkConnectedUser(connectionData);
        if (connectionData.connectedToMasterDatabase() || ReposUser.isBogusUser(user)) {
            return user;
        }
        ReposDatabase database = ReposDatabase.getDatabaseById(connectionData.getDatabaseId());
        if (database == null || !user.canAccessDatabase(database)) {
            throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, LOG);
        }
        return user;
    }

    /**
     * Checks that the connected user holds a privilege on a secure resource of the ORS, as a
     * services request does: administrators pass, so does a call inside a request that was already
     * authorized on this thread; anyone else is asked of the SAM providers.
     *
     * @param resourceUid the uid of the resource, e.g. <code>QuanotroObjectType.PACKAGE.makeUid(name)</code>
     * @throws SipRuntimeException SIP-14114 when the privilege is refused
     */
    protected void checkPrivilege(ConnectionData connectionData, String resourceUid, PrivilegeType privilege)
        throws AccessException
    {
        ReposUser user = checkConnectedUser(connectionData);
        if (user.isAdministrator() || SAManager.getThreadLocalAccessAllowed() != null) {
            return;
        }
        ConnectionData oldConnectionData = SAManager.getThreadLocalConnectionData();
        try {
            SecurityCredential sc = new SecurityCredential();
            sc.setUsername(user.getUserName());
            sc.setPassword(user.getGivenPassword());
            sc.setDatabaseId(connectionData.getDatabaseId());
            SAManager.setThreadLocalConnectionData(connectionData);
            UserProfile userProfile = SAManager.getInstance().createUserProfile(sc, connectionData);
            SecureResource resource = new SecureResource(
                    SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(), resourceUid));
            Map decisions = SAManager.getInstance().isAccessAllowed(Collections.singletonList(resource), privilege,
                    userProfile);
            AuthorizationDecision decision = (AuthorizationDecision) decisions.get(resource.getResourceUid());
            if (decision == null || !decision.isAllowed()) {
                throw new SipRuntimeException("SIP-14114", (Object) new String[] {user.getUserName(),
                        privilege + " " + resourceUid}, (Object) null);
            }
        } finally {
            SAManager.setThreadLocalConnectionData(oldConnectionData);
        }
    }

    /**
     * Checks that a change is made under the write lock the caller acquired for its connection.
     *
     * @throws AccessException when the connection holds no write lock
     */
    protected void checkWriteLock(ConnectionData connectionData) throws AccessException {
        checkConnectedUser(connectionData);
        if (!connectionData.getHasWriteLock()) {
            throw new AccessException(AccessStatus.UNKNOWN, "The repository is not locked for the current user.");
        }
    }

    /**
     * throw an {@link SipException}, no matter what it is
     * 
     * @throws SipException always
     */
    private RuntimeException throwUnknownSipException(Throwable t) throws SipException {
        // Keeps the error code of error-coded exceptions while building a new SipException from
        // their messages.
        if (t instanceof SipErrorCoded) {
            SipErrorCoded e=(SipErrorCoded)t;
            SipException e1 = SipException.createAlreadyExternalized(e.getErrorCode(),t.getLocalizedMessage(),SipRuntimeException.getAllMessages(t,"\n"),null);
            LOG.error("EJB: " + e1, t);
            throw e1;
        } else if (t instanceof Error) {
            LOG.fatal("EJB", t);
            throw (Error) t;
        }

        // Any other throwable gets the fixed code SIP-10338 with the joined messages of its cause
        // chain.
        SipException e = new SipException("SIP-10338",SipRuntimeException.getAllMessages(t,"\n"),null,null,false);
        LOG.error("EJB: " + e, t);
        throw e;
    }

    /**
     * throw an {@link AccessException}, no matter what it is
     */
    private RuntimeException throwUnknownAccess(Throwable t) throws AccessException {
        // Errors pass through unchanged; everything else becomes an AccessException with UNKNOWN
        // status.
        if (t instanceof Error) {
            LOG.fatal("EJB", t);
            throw (Error) t;
        }
        AccessException e = new AccessException(AccessStatus.UNKNOWN,SipRuntimeException.getAllMessages(t,"\n"));
        LOG.error("EJB: " + e, t);
        throw e;
    }

    /**
     * throw an {@link ReposException}, no matter what it is
     */
    private RuntimeException throwUnknownRepos(Throwable t) throws ReposException {
        // Errors pass through unchanged; everything else becomes a ReposException built from the
        // cause chain's messages.
        if (t instanceof Error) {
            LOG.fatal("EJB", t);
            throw (Error) t;
        }
        ReposException e = new ReposException(SipRuntimeException.getAllMessages(t,"\n"));
        LOG.error("EJB: " + e, t);
        throw e;
    }
}
