package com.valmeto.mdm.cs.server.invoker;

import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

/**
 * Converts arbitrary SIPException into StepException with arbitrary error code
 * and message depending on SIPException type, SDO state etc.
 */
public interface ExceptionHandler {

    /**
     * Throws the converted StepException in place of the original exception.
     */
    void handleException(Exception e, DataObject sdoObj, StepContext ctx) throws StepException;

}
