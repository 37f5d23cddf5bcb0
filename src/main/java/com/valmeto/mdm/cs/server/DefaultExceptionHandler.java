/*
 * Logs any exception raised while serving a request and rethrows it as a StepException.
 * StepExceptions pass through unchanged, error-coded exceptions keep their code and localized
 * message, and anything else becomes the generic SIP-50100 error.
 */
package com.valmeto.mdm.cs.server;

import com.valmeto.mdm.cs.server.invoker.ExceptionHandler;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipErrorCoded;

import commonj.sdo.DataObject;

import org.apache.log4j.Logger;

public class DefaultExceptionHandler implements ExceptionHandler {

    private static Logger LOGGER = Logger.getLogger(DefaultExceptionHandler.class);

    @Override
    public void handleException(Exception e, DataObject csRequest, StepContext stepContext) throws StepException {
        LOGGER.error(e.getLocalizedMessage(), e);
        if (e instanceof StepException) {
            throw (StepException)e;
        } else if (e instanceof SipErrorCoded) {
            SipErrorCoded sipErrorCoded = (SipErrorCoded) e;
            throw new StepException(e, sipErrorCoded.getErrorCode(), sipErrorCoded.getLocalizedMessage());
        } else {
            // The message of an uncoded failure is not carried over; the original exception
            // appears only in the log entry written above.
            throw new StepException("SIP-50100", new Object[0]);
        }
    }
}
