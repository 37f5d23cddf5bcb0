package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.util.NestedException;
import com.quanotro.common.SipRuntimeException;

import org.apache.log4j.Category;

/**
 * Repository Exception.
 * <P>
 * <code>ReposException</code> is the base exception for the repository beans.
 * The nested exception, if there is one, is stored in the "cause" variable of the parent class
 * <code>NestedException</code>.
 * 
 */
public class ReposException extends NestedException {
    
    private ReposExceptionError exceptionError = null;
    
    private static final long serialVersionUID = 1L;

    /**
	 * Creates a <code>ReposException</code> with the specified
	 * external message.
	 *
	 * @param externalMsg
	 *		Message for displaying in the error log.
	 */
    public ReposException( String externalMsg ) {
        // Each constructor passes its own fixed code, so the code alone shows which overload built
        // the exception. No internal message or cause is kept here.
        super( "SIP-10313", externalMsg, null, null, false );

    }

    /**
	 * Creates a <code>ReposException</code> with the specified external message.
	 *
     * @param cause
     *      Nested exception.
	 * @param externalMsg
	 *		Message for displaying in the error log.
	 */
    public ReposException (Exception cause, String externalMsg ) {
        // The cause is kept as the nested exception. No internal message is set.
        super ("SIP-10314", externalMsg, null, cause, false);
    }

    /**
	 * Creates a <code>ReposException</code> with the specified
	 * message for displaying in the error log and 
     * the log to use for logging the message.
	 *
	 * @param externalMsg
	 *		Message for displaying in the error log.
     * @param log
     *      Log to use for logging the message.
	 */
    @Deprecated
    public ReposException( String externalMsg, Category log ) {
        // The log argument is not passed on. Only the external message is kept, under its own
        // code.
        super("SIP-10315", externalMsg, null, null, false);
    }

    /**
	 * Creates a <code>ReposException</code> with the specified external message
     * and the log to use for logging the message.
	 *
     * @param exceptionError
     *          The exception error for displaying in the logs.
	 * @param log
     *      Log to use for logging the message.
	 */
    @Deprecated
    public ReposException( ReposExceptionError exceptionError, Category log ) {
        // A null error is allowed here. It gives a null external message and a null stored error.
        super("SIP-10316", exceptionError == null ? null : exceptionError.getExceptionErrorMessage(), null, null, false);
        // This is kept so callers can compare against the shared ReposExceptionError constants
        // with getExceptionError.
        this.exceptionError = exceptionError;
    }

    /**
     * Creates a <code>ReposException</code> with the specified internal message
     * and cause exception.
     *
     * @param exceptionError
     *          The exception error for displaying in the logs.
     * @param internalMsg
     *      The internal message for logging to system log, usually complex and 
     *      meaningless to users and so should not use it for external message.
     * @param cause
     *      Nested exception.
     */
    public ReposException( ReposExceptionError exceptionError, Object internalMsg, Exception cause) {
        // Unlike the two-argument form, exceptionError must not be null, because its message is
        // read without a check.
        super ("SIP-10317", exceptionError.getExceptionErrorMessage(), internalMsg, cause, false);
        this.exceptionError = exceptionError;
    }
    
    /**
	 * Creates a <code>ReposException</code> with the specified
	 * external message, nested exception and the log to use for logging the message.
	 *
	 * @param externalMsg
	 *		Message for displaying in the error log.
     * @param log
     *      Log to use for logging the message.
     * @param cause
     *      Nested exception.
	 */
    @Deprecated
    public ReposException (Exception cause, String externalMsg, Category log ) {
        // Same as the cause-and-message form but under a different code. The log argument is not
        // passed on.
        super ("SIP-10318", externalMsg, null, cause, false);
    }  

    /**
	 * Creates a <code>ReposException</code> with the specified
	 * external message, internal message, nested exception and the log to use for logging the message.
	 *
     * @param cause
     *      Nested exception.
	 * @param externalMsg
	 *		Message for displaying in the error log.
     * @param log
     *      Log to use for logging the message.
	 * @param internalMsg
	 *		The internal message for logging to system log, usually complex and meaningless to 
     *      users and so should not use it for external message.
	 */
    @Deprecated
    public ReposException (Exception cause, String externalMsg, Category log, String internalMsg ) {
        // The log argument is not passed on. The internal message goes to the parent's internal
        // slot.
        super ("SIP-10319", externalMsg, internalMsg, cause, false);
    }  

    /**
	 * Creates a <code>ReposException</code> with the specified
	 * external message, internal message and nested exception.
	 *
	 * @param cause
     *      Nested exception.
	 * @param externalMsg
	 *		Message for displaying in the error log.
	 * @param internalMsg
	 *		The internal message for logging to system log, usually complex and meaningless to 
     *      users and so should not use it for external message.
	 */
    public ReposException(Exception cause, String externalMsg, String internalMsg ) {
        super("SIP-10320", externalMsg, internalMsg, cause, false);
    }

    /**
     * Creates a <code>ReposException</code> where
     * id = "SIP" + errorCodeId, msg = externalMsg
     * cause = cause
     * log = internalMsg.
     * @param errorCodeId The integer code id for this exception
     * @param externalMsg either the external msg or resource bundle key
     * @param internalMsg otherArg, which may be internal msg or resource bundle key
     * @param cause Wrapped exception
     */
    public ReposException( int errorCodeId, String externalMsg, Object internalMsg, Exception cause,
    				boolean ignoreMrm) {
        // The code is built with no hyphen. For example, errorCodeId 10313 gives "SIP10313", not
        // the "SIP-10313" form used by the fixed-code constructors.
        super("SIP" + errorCodeId, externalMsg, internalMsg, cause, ignoreMrm);
    }

    /**
     * Creates a <code>ReposException</code> where
     * id = errorCodeId, msg = externalMsg
     * cause = cause
     * log = internalMsg.
     * @param errorCodeId The error code id for this exception
     * @param externalMsg either the external msg or resource bundle key
     * @param internalMsg otherArg, which may be internal msg or resource bundle key
     * @param cause Wrapped exception
     */
    public ReposException( String errorCodeId, Object externalMsg, Object internalMsg, Exception cause) {
        // The caller supplies the whole code string. This overload uses the parent's four-argument
        // form, so ignoreMrm is left to the parent's default.
        super(errorCodeId, externalMsg, internalMsg, cause);
    }

    /**
     * Creates a <code>ReposException</code> from an existing
     * <code>SipRuntimeException</code>.
     * @param sipExcp - excp to create from
     */
    public ReposException(SipRuntimeException sipExcp) {
        // The code, messages and cause are taken from the given exception by the parent. The
        // stored ReposExceptionError stays null.
        super(sipExcp);
    }
    
    /**
     * This is null unless one of the two ReposExceptionError constructors was used.
     */
    public ReposExceptionError getExceptionError() {
        return exceptionError;
    }
}
