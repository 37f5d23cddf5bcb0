package com.quanotro.mrm.server;

import com.quanotro.common.SipException;

/**
 * This exception indicates that there is a Master Database workflow engine configuration problem.
 */
public class WorkflowConfigurationException extends SipException
{
    /**
     * Fixed serialization version for this exception class.
     */
    private static final long serialVersionUID = 1L;

    public WorkflowConfigurationException ()
    {
        // No external message, internal message or cause.
        super(null, null, null);
    }

    public WorkflowConfigurationException (String externalMsg)
    {
        super(externalMsg, null, null);
    }

    public WorkflowConfigurationException (Throwable cause, String externalMsg)
    {
        // The cause is passed last, after the external message and an empty middle argument.
        super(externalMsg, null, cause);
    }
}
