package com.torsanor.cmx.server.admin;

import java.io.Serializable;

/**
 * Serializable transfer object for the configuration of one business entity within an application; it travels to remote callers inside an
 * ApplicationConfigDTO list.
 */
public class ApplicationBEConfiguration implements Serializable
{
    /**
     * Kept fixed so that both ends of a remote call read the same stream version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public ApplicationBEConfiguration()
    {
    }

}
