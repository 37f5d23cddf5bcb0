package com.quanotro.sif.server.ejb;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.server.RequestRouter;

import javax.annotation.Resource;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

/**
 * Local bean through which {@link RequestRouter#processNonEjb(QuanotroRequest)} runs every
 * services request that needs a container transaction. The router authenticates and authorizes
 * the caller of each request itself; a failed request marks the transaction for rollback.
 */
@Stateless(name = "RequestLocalEjb")
public class RequestLocalEjbBean extends AbstractSipSessionBean implements RequestLocalEjb {

    /**
     * Used only to mark the transaction for rollback when a request fails.
     */
    @Resource
    SessionContext sessionContext;

    /**
     * Processes the request in the caller's transaction or a new one.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public QuanotroResponse process(QuanotroRequest srequest) throws QuanotroRequestException {
        // The transaction may be the caller's, so a failed request dooms all of the caller's work,
        // not just this request.
        return processInTransaction(srequest);
    }

    /**
     * Processes the request outside a container transaction, in a database transaction of its own
     * as the router does for such requests.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public QuanotroResponse processTxNotSupported(QuanotroRequest srequest) throws QuanotroRequestException {
        // No transaction here, so a failure passes straight through with nothing to mark.
        return RequestRouter.getInstance().process(srequest, false);
    }

    /**
     * Processes the request in a transaction of its own.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public QuanotroResponse processTxRequiresNew(QuanotroRequest srequest) throws QuanotroRequestException {
        return processInTransaction(srequest);
    }

    /**
     * Call only from methods that run in a container transaction; setRollbackOnly throws
     * IllegalStateException otherwise.
     */
    private QuanotroResponse processInTransaction(QuanotroRequest request) throws QuanotroRequestException {
        try {
            return RequestRouter.getInstance().process(request, true);
        } catch (QuanotroRequestException e) {
            // an application exception does not roll back by itself
            sessionContext.setRollbackOnly();
            // The original exception goes back unchanged.
            throw e;
        }
    }
}
