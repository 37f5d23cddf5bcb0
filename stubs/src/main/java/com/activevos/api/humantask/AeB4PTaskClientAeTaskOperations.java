/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the service that hands out AeTaskOperations ports. No engine is behind it: its ports answer as
 * an engine without tasks would, and refuse authorization, since no user can be checked.
 */
package com.activevos.api.humantask;

/**
 * Service giving access to the engine's task operations.
 */
public class AeB4PTaskClientAeTaskOperations {

    /**
     * Creates the service.
     */
    public AeB4PTaskClientAeTaskOperations() {
        super();
    }

    /**
     * Returns a new port to the task operations. The port is also a
     * {@link javax.xml.ws.BindingProvider}, whose request context takes the endpoint address and
     * credentials.
     *
     * @return the port
     */
    public AeTaskOperations getAeB4PTaskClientAeTaskOperationsPort() {
        return new AeTaskOperationsPort();
    }
}
