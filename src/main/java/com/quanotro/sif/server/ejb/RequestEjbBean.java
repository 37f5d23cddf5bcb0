package com.quanotro.sif.server.ejb;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.server.RequestRouter;
import com.torsanor.cmx.server.ServerCache;

import javax.annotation.Resource;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.transaction.Status;
import javax.transaction.TransactionSynchronizationRegistry;

/**
 * Remote bean of the services client library ({@code EjbQuanotroClient}): each process method runs
 * the request through {@link RequestRouter} under the transaction attribute it is named after. The
 * router authenticates and authorizes the caller of each request itself.
 */
@Stateless(name = "RequestEjb")
public class RequestEjbBean extends AbstractSipSessionBean implements RequestEjb {

    /**
     * Used only to mark the transaction for rollback when a request fails.
     */
    @Resource
    SessionContext sessionContext;

    /**
     * Lets processTxSupports tell whether the caller brought a transaction, since under SUPPORTS
     * the container never starts one.
     */
    @Resource
    TransactionSynchronizationRegistry transactionRegistry;

    /**
     * Returns the hub server node name of this server.
     */
    @Override
    public String getNodeName() throws QuanotroRequestException {
        return ServerCache.getServerCache().retreiveNodeName();
    }

    /**
     * Joins the caller's transaction if there is one; otherwise the request runs in a database
     * transaction of its own.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public QuanotroResponse processTxSupports(QuanotroRequest request) throws QuanotroRequestException {
        // Any status other than STATUS_NO_TRANSACTION takes the transactional path, including a
        // caller transaction already marked for rollback.
        if (transactionRegistry.getTransactionStatus() != Status.STATUS_NO_TRANSACTION) {
            return processInTransaction(request);
        }
        // With no container transaction this is the same path as processTxNotSupported.
        return RequestRouter.getInstance().process(request, false);
    }

    /**
     * Processes the request in the caller's transaction or a new one.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public QuanotroResponse processTxRequired(QuanotroRequest request) throws QuanotroRequestException {
        return processInTransaction(request);
    }

    /**
     * Processes the request in a transaction of its own.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public QuanotroResponse processTxRequiresNew(QuanotroRequest request) throws QuanotroRequestException {
        // Under REQUIRES_NEW the container suspends the caller's transaction, so marking rollback
        // here leaves the caller's work untouched.
        return processInTransaction(request);
    }

    /**
     * Processes the request outside a container transaction, in a database transaction of its own.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public QuanotroResponse processTxNotSupported(QuanotroRequest request) throws QuanotroRequestException {
        // No rollback marking here: with no transaction, setRollbackOnly would throw
        // IllegalStateException.
        return RequestRouter.getInstance().process(request, false);
    }

    /**
     * Call only where a container transaction is active (REQUIRED, REQUIRES_NEW, or SUPPORTS after
     * the status check), or setRollbackOnly throws IllegalStateException.
     */
    private QuanotroResponse processInTransaction(QuanotroRequest request) throws QuanotroRequestException {
        try {
            return RequestRouter.getInstance().process(request, true);
        } catch (QuanotroRequestException e) {
            // an application exception does not roll back by itself
            sessionContext.setRollbackOnly();
            // Under REQUIRED this is the caller's transaction, so the caller's whole unit of work
            // can no longer commit.
            throw e;
        }
    }
}
