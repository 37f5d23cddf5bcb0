/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the port behind AeB4PTaskClientAeTaskOperations. There is no engine to call, so it answers as
 * an engine holding no tasks: reading a task fails with IllegalArgumentFault, listing tasks finds
 * none, and authorization is refused with IllegalAccessFault because no user can be checked.
 */
package com.activevos.api.humantask;

import com.activevos.api.humantask.b4p.trt.TTaskInstance;
import com.activevos.api.humantask.b4p.tsst.GetTaskInstance;
import com.activevos.api.humantask.b4p.tsst.OrderBy;
import com.activevos.api.humantask.b4p.tsst.TAuthorizationType;
import com.activevos.api.humantask.wsht.htdt.GetMyTasks;
import com.activevos.api.humantask.wsht.htdt.GetMyTasksResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.EndpointReference;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.SOAPBinding;
import javax.xml.ws.wsaddressing.W3CEndpointReference;
import javax.xml.ws.wsaddressing.W3CEndpointReferenceBuilder;

/**
 * Task operations port of an engine that holds no tasks.
 */
class AeTaskOperationsPort implements AeTaskOperations, BindingProvider {

    private final Map<String, Object> requestContext = new HashMap<String, Object>();

    private final Map<String, Object> responseContext = new HashMap<String, Object>();

    private final Binding binding = new PortBinding();

    /**
     * Fails: the engine holds no task with the requested identifier.
     */
    @Override
    public TTaskInstance getInstance(GetTaskInstance request) throws IllegalArgumentFault, IllegalAccessFault {
        String identifier = request == null ? null : request.getIdentifier();
        throw new IllegalArgumentFault("No task with identifier " + identifier,
                "No task with identifier " + identifier + " at " + endpoint());
    }

    /**
     * Finds no tasks: the response is empty and the count is 0.
     */
    @Override
    public void getTasks(GetMyTasks request, String presentationParameters, int startIndex, OrderBy orderBy,
            String search, Holder<Integer> taskCount, Holder<GetMyTasksResponse> response)
            throws IllegalArgumentFault, IllegalStateFault {
        if (request == null) {
            throw new IllegalArgumentFault("No task list request", "No task list request given");
        }
        if (startIndex < 0) {
            throw new IllegalArgumentFault("Negative start index", "Start index " + startIndex + " is negative");
        }
        if (taskCount != null) {
            taskCount.value = Integer.valueOf(0);
        }
        if (response != null) {
            response.value = new GetMyTasksResponse();
        }
    }

    /**
     * Refuses: with no engine behind this port no user can be authenticated or authorized.
     */
    @Override
    public void authorize(TAuthorizationType request) throws IllegalAccessFault {
        Object user = requestContext.get(USERNAME_PROPERTY);
        throw new IllegalAccessFault("User " + user + " not authorized",
                "No engine at " + endpoint() + " to authorize user " + user);
    }

    private Object endpoint() {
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
