package com.quanotro.sif.client;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TransactionAttributeType;
import com.quanotro.sif.server.ejb.RequestEjb;

import java.util.Properties;

/**
 * Client that sends requests to the request EJB of the server, calling the process method that
 * matches the request's transaction attribute.
 */
public class EjbQuanotroClient extends QuanotroClient {

    /**
     * Bean name of the request EJB.
     */
    public static final String REQUEST_EJB_NAME = "RequestEjb";

    private RequestEjb requestEjb;

    /**
     * Creates the client.
     *
     * @param config the client properties
     */
    public EjbQuanotroClient(Properties config) {
        super(config);
    }

    /**
     * Looks the bean up on first use.
     */
    private synchronized RequestEjb getRequestEjb() {
        if (requestEjb == null) {
            requestEjb = JeeContainerFactory.createContainer().createEjb(REQUEST_EJB_NAME, RequestEjb.class);
        }
        return requestEjb;
    }

    /**
     * Calls processTxSupports, processTxNotSupported or processTxRequiresNew for those transaction
     * attributes, processTxRequired for any other.
     */
    @Override
    protected QuanotroResponse doProcess(QuanotroRequest request) throws QuanotroRequestException {
        RequestEjb ejb = getRequestEjb();
        TransactionAttributeType transType = request.getTransactionAttributeType();
        if (TransactionAttributeType.SUPPORTS.equals(transType)) {
            return ejb.processTxSupports(request);
        }
        if (TransactionAttributeType.NOT_SUPPORTED.equals(transType)) {
            return ejb.processTxNotSupported(request);
        }
        if (TransactionAttributeType.REQUIRES_NEW.equals(transType)) {
            return ejb.processTxRequiresNew(request);
        }
        return ejb.processTxRequired(request);
    }
}
