/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the service that hands out TaskOperations ports, which work on the tasks of the stand-in engine
 * (AeTaskEngine) at the endpoint address set in their request context.
 */
package com.activevos.api.humantask;

/**
 * Service giving access to the engine's standard task operations.
 */
public class AeB4PTaskClientTaskOperations {

    /**
     * Creates the service.
     */
    public AeB4PTaskClientTaskOperations() {
        super();
    }

    /**
     * Returns a new port to the task operations. The port is also a
     * {@link javax.xml.ws.BindingProvider}, whose request context takes the endpoint address, the
     * credentials and the X-AeRunAs header naming the user it acts for.
     *
     * @return the port
     */
    public TaskOperations getAeB4PTaskClientTaskOperationsPort() {
        return new TaskOperationsPort();
    }
}
