package com.quanotro.sif.client;

import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.quanotro.client.util.EjbLookup;

/**
 * Creates the {@link JEEContainer} of the running server. Its beans are looked up by bean
 * name and business interface in the application's JNDI context, as {@link LocalEjbLookupFactory}
 * resolves them.
 */
public final class JeeContainerFactory {

    private JeeContainerFactory() {
    }

    /**
     * Returns the container of the running server.
     */
    public static JEEContainer createContainer() {
        // A new container each call; nothing is cached, so each createEjb does a fresh lookup.
        return new ServerContainer();
    }

    /**
     * The container the server code runs in.
     */
    private static class ServerContainer implements JEEContainer {

        /**
         * Returns a lookup that delegates to the server's local EJB lookup.
         */
        @Override
        public EjbLookup createEjbLookup() {
            return new EjbLookup() {
                @Override
                public <T> T lookup(String name, Class<T> interFace) {
                    // Resolved at lookup time, so each call asks the server's local lookup factory
                    // again.
                    return LocalEjbLookupFactory.getEjbLookup().lookup(name, interFace);
                }
            };
        }

        /**
         * Looks the bean up through {@link #createEjbLookup()}.
         */
        @Override
        public <T> T createEjb(String name, Class<T> interFace) {
            return createEjbLookup().lookup(name, interFace);
        }
    }
}
