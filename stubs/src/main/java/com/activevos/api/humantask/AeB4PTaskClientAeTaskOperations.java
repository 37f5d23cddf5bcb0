/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the service that hands out AeTaskOperations ports, which read and list the tasks of the stand-in
 * engine (AeTaskEngine) at the endpoint address set in their request context, and refuse
 * authorization, since the engine has no identity service to check a user against.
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
