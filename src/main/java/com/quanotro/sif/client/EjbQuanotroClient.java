package com.quanotro.sif.client;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TransactionAttributeType;
import com.quanotro.sif.server.ejb.RequestEjb;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Client that sends requests to the request EJB of the server, calling the process method that
 * matches the request's transaction attribute. When the client properties give a JNDI initial
 * context factory ({@value javax.naming.Context#INITIAL_CONTEXT_FACTORY}, with
 * {@value javax.naming.Context#PROVIDER_URL} and the credentials), the bean is looked up remotely
 * under {@link #REQUEST_EJB_REMOTE_NAME}; otherwise in the server the client runs in.
 */
public class EjbQuanotroClient extends QuanotroClient {

    /**
     * Bean name of the request EJB.
     */
    public static final String REQUEST_EJB_NAME = "RequestEjb";

    /**
     * JNDI name of the request EJB for a client in another JVM (WildFly's EJB client naming).
     */
    public static final String REQUEST_EJB_REMOTE_NAME = "ejb:quanotro-mrm/quanotro-ejb/" + REQUEST_EJB_NAME + "!"
            + RequestEjb.class.getName();

    /**
     * Cached after the first successful lookup; a failed or null lookup is tried again on the next
     * call.
     */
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
     * Looks the bean up on first use: remotely when the client properties name an initial context
     * factory, else in the server.
     */
    private synchronized RequestEjb getRequestEjb() {
        if (requestEjb == null && getConfig().getProperty(Context.INITIAL_CONTEXT_FACTORY) != null) {
            try {
                // The whole client configuration is the JNDI environment, so the provider URL and
                // credentials come from the same properties. A naming failure becomes
                // SipRuntimeException SIP-14110.
                requestEjb = (RequestEjb) new InitialContext(getConfig()).lookup(REQUEST_EJB_REMOTE_NAME);
            } catch (NamingException e) {
                throw new SipRuntimeException("SIP-14110", new String[] {e.getMessage()}, null, e);
            }
        } else if (requestEjb == null) {
            // Without a context factory the bean comes from the server this client runs in.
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
        // The constant is on the left, so a null attribute falls through to processTxRequired
        // without a NullPointerException.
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
