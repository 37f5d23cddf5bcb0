package com.torsanor.cmx.server.admin;

import java.io.Serializable;

/**
 * Serializable transfer object for a default display format of an application; it travels to remote callers inside an
 * ApplicationConfigDTO list.
 */
public class ApplicationDisplayFormats implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public ApplicationDisplayFormats()
    {
    }

}
