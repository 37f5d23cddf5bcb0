package com.quanotro.client.util;

/**
 * Looks up EJBs from a client, the way the application server at hand names them. Instances come
 * from the container abstraction (<code>JEEContainer.createEjbLookup()</code>). Lookup failures are
 * reported as {@link com.quanotro.common.SipRuntimeException}s wrapping the naming error.
 */
public interface EjbLookup {

    /**
     * Looks up an EJB.
     *
     * @param name
     *            the bean name, e.g. "AdminSifBean"
     * @param interFace
     *            the business interface of the bean
     * @return the bean, exposing the interface
     */
    <T> T lookup(String name, Class<T> interFace);
}
