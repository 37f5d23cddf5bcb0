/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * what the engine's service ports share. Each port is also a BindingProvider: its request context
 * takes the endpoint address, which names the engine (AeTaskEngine), the credentials, and the
 * HTTP header X-AeRunAs naming the user the port acts for.
 */
package com.activevos.api.humantask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.EndpointReference;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.SOAPBinding;
import javax.xml.ws.wsaddressing.W3CEndpointReference;
import javax.xml.ws.wsaddressing.W3CEndpointReferenceBuilder;

/**
 * Request context, binding and endpoint of a port of the engine.
 */
abstract class AePort implements BindingProvider {

    /**
     * HTTP header naming the user a request acts for.
     */
    static final String RUN_AS_HEADER = "X-AeRunAs";

    private final Map<String, Object> requestContext = new HashMap<String, Object>();

    private final Map<String, Object> responseContext = new HashMap<String, Object>();

    private final Binding binding = new PortBinding();

    /**
     * Returns the engine at the endpoint address set in the request context.
     */
    AeTaskEngine engine() {
        return AeTaskEngine.at((String) endpoint());
    }

    /**
     * Returns the user the port acts for: the one the X-AeRunAs header names, else the user of the
     * credentials.
     */
    @SuppressWarnings("unchecked")
    String runAsUser() {
        Map<String, List<String>> headers = (Map<String, List<String>>) requestContext.get(
                MessageContext.HTTP_REQUEST_HEADERS);
        List<String> runAs = headers == null ? null : headers.get(RUN_AS_HEADER);
        if (runAs != null && !runAs.isEmpty()) {
            return runAs.get(0);
        }
        // The password is never read here; a JAX-WS port sends it with the user name for HTTP
        // authentication.
        return (String) requestContext.get(USERNAME_PROPERTY);
    }

    Object endpoint() {
        return requestContext.get(ENDPOINT_ADDRESS_PROPERTY);
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> getRequestContext() {
        return requestContext;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> getResponseContext() {
        return responseContext;
    }

    /** {@inheritDoc} */
    @Override
    public Binding getBinding() {
        return binding;
    }

    /**
     * Returns a reference to the endpoint address set in the request context, built by the JAX-WS
     * implementation on the class path.
     */
    @Override
    public EndpointReference getEndpointReference() {
        return new W3CEndpointReferenceBuilder().address((String) endpoint()).build();
    }

    /**
     * Returns the endpoint reference if the requested kind is a W3C endpoint reference.
     */
    @Override
    public <T extends EndpointReference> T getEndpointReference(Class<T> clazz) {
        if (!clazz.isAssignableFrom(W3CEndpointReference.class)) {
            throw new WebServiceException("Endpoint reference type not supported: " + clazz.getName());
        }
        return clazz.cast(getEndpointReference());
    }

    /**
     * SOAP 1.1 over HTTP binding with a settable handler chain.
     */
    @SuppressWarnings("rawtypes")
    private static final class PortBinding implements Binding {

        /**
         * Only kept: no message is sent, so unlike a JAX-WS binding no handler here is ever
         * called.
         */
        private List<Handler> handlerChain = new ArrayList<Handler>();

        @Override
        public List<Handler> getHandlerChain() {
            return new ArrayList<Handler>(handlerChain);
        }

        @Override
        public void setHandlerChain(List<Handler> chain) {
            handlerChain = chain == null ? new ArrayList<Handler>() : new ArrayList<Handler>(chain);
        }

        @Override
        public String getBindingID() {
            return SOAPBinding.SOAP11HTTP_BINDING;
        }
    }
}
