/*
 * SQLException raised when optimistic locking fails on a named object. The message shows "Unknown"
 * for a null name, while the SipRuntimeException cause gets "SIP-09200" and the raw name, null
 * included.
 */
package com.valmeto.mdm.dba.deala;

import com.quanotro.common.SipRuntimeException;

import java.sql.SQLException;

/**
 * Thrown when an optimistic lock failure occurs.
 */
public class OptimisticLockFailureException extends SQLException
{
    public OptimisticLockFailureException(String name)
    {
        super("optimistic locking failure on " + safe(name), new SipRuntimeException("SIP-09200", new Object[]{name}));
    }

    private static String safe(String name)
    {
        if (name == null) {
            name = "Unknown";
        }
        return name;
    }
}
