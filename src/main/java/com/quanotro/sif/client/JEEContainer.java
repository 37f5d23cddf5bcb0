package com.quanotro.sif.client;

import com.quanotro.client.util.EjbLookup;

/**
 * The application server the code runs in, as far as EJB lookups go.
 */
public interface JEEContainer {

    /**
     * Returns a lookup for the EJBs of the application.
     */
    EjbLookup createEjbLookup();

    /**
     * Looks up an EJB of the application.
     *
     * @param name the bean name, e.g. "AdminLoginBean"
     * @param interFace the business interface of the bean
     * @return the bean
     */
    <T> T createEjb(String name, Class<T> interFace);
}
