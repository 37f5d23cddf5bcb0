package com.quanotro.sif.message;

/**
 * Implemented by the requests that name the source system they work for.
 */
public interface SystemProvider {

    /**
     * Returns the name of the source system.
     *
     * @return the system name
     */
    String getSystemName();
}
