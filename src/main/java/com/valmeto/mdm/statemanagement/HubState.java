/*
 * Enumerates the hub states an xref or base object can be in, each pairing an integer code with a
 * display string; ACTIVE, PENDING and DELETED take their codes from HubStateUtil, while the
 * remaining three are set by code.
 */
package com.valmeto.mdm.statemanagement;

/**
 * An enumerated type representing the states of an xref and base object.
 */
enum HubState
{
    ACTIVE(HubStateUtil.ACTIVE, "active"),
    PENDING(HubStateUtil.PENDING, "pending"),
    DELETED(HubStateUtil.DELETED, "deleted"),
    /**
     * HubStateManagerInput uses UNDEFINED, NO_RECORD and INVALID for, respectively, a missing
     * incoming value, a missing row and an indicator value that matches no known state.
     */
    UNDEFINED(-1000, "undefined"),
    NO_RECORD(-5000, "no record"),
    INVALID(-9999, "invalid");
    
    private final int m_hsiIntValue;
    private final String m_hsiStringValue;

    HubState(int hsiIntValue, String hsiStringValue)
    {
        m_hsiIntValue = hsiIntValue;
        m_hsiStringValue = hsiStringValue;
    }

    int intValue()
    {
        return m_hsiIntValue;
    }
    
    String getStringValue()
    {
        return m_hsiStringValue;
    }
    
    boolean isActive()
    {
        return this == ACTIVE;
    }

    boolean isPending()
    {
        return this == PENDING;
    }
    
    boolean isDeleted()
    {
        return this == DELETED;
    }

    boolean isUndefined()
    {
        return this == UNDEFINED;
    }
    
    boolean isNoRecord()
    {
        return this == NO_RECORD;
    }

    boolean isInvalid()
    {
        return this == INVALID;
    }
}
