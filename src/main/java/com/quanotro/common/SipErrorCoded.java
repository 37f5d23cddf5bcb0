package com.quanotro.common;

/**
 * Implemented by exceptions that carry a SIP error code such as "SIP-11070" next to their
 * (localized) message text.
 */
public interface SipErrorCoded {

    /**
     * Returns the error code, for example "SIP-11070"; null when the error was raised without one.
     *
     * @return the error code
     */
    String getErrorCode();

    /**
     * Returns the external message text of the error.
     *
     * @return the localized message
     */
    String getLocalizedMessage();
}
