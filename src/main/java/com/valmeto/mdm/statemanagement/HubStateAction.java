package com.valmeto.mdm.statemanagement;

/**
 * An enumerated type representing what action to take
 * based on the incoming data. Additional actions/processing will be 
 * executed after determining the action.
 *
 */
public enum HubStateAction
{
    /**
     * Each action is looked up from the put or load column of the state matrix csv.
     */
    PROMOTE,

    DELETE,
    DELETE_BO,

    RESTORE,

    INSERT,
    UPDATE,
    
    INSERT_THEN_DELETE_BO,
    
    PROMOTE_NOT_ALLOWED,
    RESTORE_NOT_ALLOWED,
    DELETE_NOT_ALLOWED,

    /**
     * Returned when no matrix row matches the key.
     */
    UNDEFINED
}
