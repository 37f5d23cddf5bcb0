package com.quanotro.mrm.server;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * Base class to all session beans. Provides exception handling and related methods.
 * 
 */
public abstract class SipSessionBean implements SessionBean {
    private SessionContext sessionContext;

    protected final Logger log = Logger.getLogger(getClass());

    /* Lifecycle methods */

    public void setSessionContext(SessionContext sessionContext) throws EJBException {
        this.sessionContext = sessionContext;
    }

    public void ejbCreate() {
    }

    public void ejbRemove() throws EJBException {
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    protected SessionContext getSessionContext() {
        return sessionContext;
    }

    /**
     * If the unsafe is a SipException, it will be safely encapsulated in a new SipException of the same type and
     * rethrown, else log it as a fatal error and throw.
     *
     * @param unsafe
     *            Throwable
     *
     * @return Exception
     *
     * @throws SipException
     *             when the unsafe is a SipException, it will be safely encapsulated in a new SipException of the
     *             same type and rethrown.
     */
    protected SipException handleException(Throwable unsafe) throws SipException {
        // Every branch throws. The return type only lets callers write "throw handleException(t)"
        // so the compiler sees the path end.
        SipException safe;

        // AccessException is checked first so it keeps its status instead of falling into the
        // generic branches.
        if (unsafe instanceof AccessException) {
            safe = new AccessException(((AccessException) unsafe).getStatus());
            log.error("EJB: " + safe, unsafe);
            throw safe;
        } else if (unsafe instanceof ReposException) {
            ReposExceptionError cause = ((ReposException) unsafe).getExceptionError();

            if (cause == null) {
                // Without an error object, the replacement carries only the collected message
                // text. The original appears only in the log.
                safe = new ReposException(SipRuntimeException.getAllMessages(unsafe, "\n"));
            } else {
                safe = new ReposException(cause, null);
            }

            log.error("EJB: " + safe, unsafe);
            throw safe;
        } else {
            throw throwUnknownSipException(unsafe);
        }
    }

    /**
     * If the unsafe is a {@link ReposException} or a {@link SipErrorCoded}, it will be safely encapsulated in a
     * new SipException of the same type and rethrown, else logged as a fatal error and re-thrown.
     *
     * @param unsafe
     *            Throwable
     *
     * @return Exception
     *
     * @throws ReposException
     *             when the unsafe is a ReposException it will be safely encapsulated in a new ReposException of
     *             the same type and rethrown.
     */
    protected ReposException handleReposException(Throwable unsafe) throws ReposException {
        ReposException safe;

        // The declared ReposException return is never reached, because every branch throws.
        if (unsafe instanceof ReposException) {
            ReposExceptionError cause = ((ReposException) unsafe).getExceptionError();

            if (cause == null) {
                safe = new ReposException(SipRuntimeException.getAllMessages(unsafe, "\n"));
            } else {
                safe = new ReposException(cause, null);
            }

            log.error("EJB: " + safe, unsafe);
            throw safe;
        } else if (unsafe instanceof SipErrorCoded) {
            safe = new ReposException(SipRuntimeException.getAllMessages(unsafe, "\n"));
            log.error("EJB: " + safe, unsafe);
            throw safe;
        } else {
            throw throwUnknownRepos(unsafe);
        }
    }

    /**
     * If the unsafe is a AccessException, it will be safely encapsulated in a new AccessException of the same
     * type and rethrown, else log it as a fatal error and throw.
     *
     * @param unsafe
     *            Throwable
     *
     * @return Exception
     *
     * @throws AccessException
     *             this is either the original exception if there is no cause or a nicer version if there is
     */
    protected AccessException handleAccessException(Throwable unsafe) throws AccessException {
        AccessException safe;

        if (unsafe instanceof AccessException) {
            // Without a cause, the same instance is rethrown. With one, the nested messages are
            // folded into a new exception with the same status.
            if (unsafe.getCause() == null) {
                safe = (AccessException) unsafe;
            } else {
                safe = new AccessException(((AccessException) unsafe).getStatus(), SipRuntimeException
                        .getAllMessages(unsafe, "\n"));
            }

            log.error("EJB: " + safe, unsafe);
            throw safe;
        } else if (unsafe instanceof ReposException || unsafe instanceof DataAccessException) {
            safe = new AccessException(AccessStatus.DATA_ACCESS_ERROR, SipRuntimeException
                    .getAllMessages(unsafe, "\n"));
            log.error("EJB: " + safe, unsafe);
            throw safe;
        } else {
            throw throwUnknownAccess(unsafe);
        }
    }

    /**
     * If the unsafe is a {@link DataAccessException}, it will be safely encapsulated in a new
     * DataAccessException and rethrown, else log it as a fatal error and throw.
     *
     * @param unsafe
     *            Throwable
     *
     * @return Exception
     *
     * @throws AccessException
     *             this is either the original exception if there is no cause or a nicer version if there is
     */
    protected AccessException handleAccessDataAccess(Throwable unsafe) throws AccessException, DataAccessException {
        DataAccessException safe;

        if (unsafe instanceof DataAccessException) {
            safe = new DataAccessException(((DataAccessException) unsafe));
            log.error("EJB: " + safe, unsafe);
            throw safe;
        } else {
            throw handleAccessException(unsafe);
        }
    }

    /**
     * If the unsafe is a {@link DataAccessException}, a {@link ReposException}, it will be safely encapsulated
     * in a new {@link DataAccessException}, {@link ReposException}, and rethrown, else log it as a fatal error
     * and throw.
     *
     * @param unsafe
     *            Throwable
     *
     * @return Exception
     *
     * @throws AccessException
     *             this is either the original exception if there is no cause or a nicer version if there is
     */
    protected AccessException handleAccessDataAccessRepos(Throwable unsafe) throws AccessException,
            DataAccessException, ReposException {
        DataAccessException safe;

        if (unsafe instanceof DataAccessException) {
            safe = new DataAccessException(((DataAccessException) unsafe));
            log.error("EJB: " + safe, unsafe);
            throw safe;
        } else if (unsafe instanceof ReposException) {
            throw handleReposException(unsafe);
        } else {
            throw handleAccessException(unsafe);
        }
    }

    /**
     * If the unsafe is a {@link ReposException}, it will be safely encapsulated in a new ReposException and
     * rethrown else log it as a fatal error and throw.
     *
     * @param unsafe
     *            Throwable
     *
     * @return Exception
     *
     * @throws AccessException
     *             this is either the original exception if there is no cause or a nicer version if there is
     */
    protected AccessException handleAccessRepos(Throwable unsafe) throws AccessException, ReposException {
        if (unsafe instanceof ReposException) {
            throw handleReposException(unsafe);
        } else {
            throw handleAccessException(unsafe);
        }
    }

    /**
     * Log and throw an unknown Exception. Usually a {@link SipException} but may be re-thrown if the exception
     * is a fundamental Error (e.g. runtime)
     *
     * @param unsafe
     * @throws SipException
     *
     * @return RuntimeException ( A true Sip Customer will never see this return)
     */
    private RuntimeException throwUnknownSipException(Throwable unsafe) throws SipException {
        SipException safe;

        if (unsafe instanceof SipErrorCoded) {
            safe = SipException.createAlreadyExternalized(((SipErrorCoded) unsafe).getErrorCode(), unsafe
                    .getLocalizedMessage(), SipRuntimeException.getAllMessages(unsafe, "\n"), null);
            log.error("EJB: " + safe, unsafe);
            throw safe;
        } else if (unsafe instanceof Error) {
            log.fatal("EJB", unsafe);
            throw (Error) unsafe;
        } else {
            // Anything else is reported under the fixed code SIP-10338, with the collected message
            // text.
            safe = new SipException(
                    "SIP-10338", SipRuntimeException.getAllMessages(unsafe, "\n"), null, null, false);
            log.error("EJB: " + safe, unsafe);
            throw safe;
        }
    }

    /**
     * Log and throw an unknown Exception. Usually an {@link AccessException} but may be re-thrown if the
     * exception is a fundamental Error (e.g. runtime)
     *
     * @param unsafe
     * @throws AccessException
     *
     * @return RuntimeException ( A true Sip Customer will never see this return)
     */
    private RuntimeException throwUnknownAccess(Throwable unsafe) throws AccessException {
        AccessException safe;

        // The same rule applies here: Errors pass through unchanged, and everything else becomes
        // AccessStatus.UNKNOWN.
        if (unsafe instanceof Error) {
            log.fatal("EJB", unsafe);
            throw (Error) unsafe;
        } else {
            safe = new AccessException(AccessStatus.UNKNOWN, SipRuntimeException.getAllMessages(unsafe, "\n"));
            log.error("EJB: " + safe, unsafe);
            throw safe;
        }
    }

    /**
     * Log and throw an unknown Exception. Usually an {@link ReposException} but may be re-thrown if the
     * exception is a fundamental Error (e.g. runtime)
     *
     * @param unsafe
     * @throws ReposException
     *
     * @return RuntimeException ( A true Sip Customer will never see this return)
     */
    private RuntimeException throwUnknownRepos(Throwable unsafe) throws ReposException {
        ReposException safe;

        if (unsafe instanceof Error) {
            log.fatal("EJB", unsafe);
            throw (Error) unsafe;
        } else {
            safe = new ReposException(SipRuntimeException.getAllMessages(unsafe, "\n"));
            log.error("EJB: " + safe, unsafe);
            throw safe;
        }
    }
}
