package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The base of every request: who sends it (user name and password, or a security payload), to
 * which ORS, under which interaction id, and whether it runs asynchronously. Requests travel as
 * XML, as JMS object messages and through the request EJB, so they are serializable beans.
 */
public class QuanotroRequest implements Serializable {

    /**
     * Requests cross process boundaries as JMS object messages and EJB calls, so sender and
     * receiver must agree on this value or deserialization fails.
     */
    private static final long serialVersionUID = 1L;

    /** Suffix of the request class names, left out of the request name. */
    private static final String REQUEST_SUFFIX = "Request";

    /** The name of the user who sends the request. */
    private String username;

    /** The id of the ORS database the request is for. */
    private String orsId;

    /** The interaction id that groups the changes of the request. */
    private String interactionId;

    /** The password of the user. */
    private Password password;

    /** The security payload that authenticates the user instead of a password. */
    private byte[] securityPayload;

    /** Whether and how the request runs asynchronously. */
    private AsynchronousOptions asynchronousOptions;

    /**
     * Creates an empty request.
     */
    public QuanotroRequest() {
    }

    /**
     * Returns the name of the request: the simple class name without the "Request" suffix, e.g.
     * "Get" for GetRequest.
     *
     * @return the request name
     */
    public String getRequestName() {
        // This is the simple name of the runtime class, so each subclass reports its own name; an
        // anonymous subclass yields an empty string.
        String name = getClass().getSimpleName();
        // The length check keeps a class named just "Request" from becoming an empty name; e.g.
        // "GetRequest" has 10 characters, minus 7 gives "Get".
        if (name.endsWith(REQUEST_SUFFIX) && name.length() > REQUEST_SUFFIX.length()) {
            return name.substring(0, name.length() - REQUEST_SUFFIX.length());
        }
        // Classes whose names do not end in the suffix keep their full simple name.
        return name;
    }

    /**
     * Returns how the request is processed with regard to container transactions. Requests that
     * need no transaction override this.
     *
     * @return {@link TransactionAttributeType#REQUIRED}
     */
    public TransactionAttributeType getTransactionAttributeType() {
        // This default applies to every request that does not override it.
        return TransactionAttributeType.REQUIRED;
    }

    /**
     * Returns the name of the user who sends the request.
     *
     * @return the user name
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the name of the user who sends the request.
     *
     * @param username
     *            the user name
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the id of the ORS database the request is for.
     *
     * @return the ORS id
     */
    public String getOrsId() {
        return orsId;
    }

    /**
     * Sets the id of the ORS database the request is for.
     *
     * @param orsId
     *            the ORS id
     */
    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }

    /**
     * Returns the interaction id.
     *
     * @return the interaction id, or null
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * Sets the interaction id.
     *
     * @param interactionId
     *            the interaction id
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the password of the user.
     *
     * @return the password, or null
     */
    public Password getPassword() {
        return password;
    }

    /**
     * Sets the password of the user.
     *
     * @param password
     *            the password
     */
    public void setPassword(Password password) {
        this.password = password;
    }

    /**
     * Returns the security payload.
     *
     * @return the payload, or null
     */
    public byte[] getSecurityPayload() {
        // The stored array itself is returned, so changes made by the caller show in the request.
        return securityPayload;
    }

    /**
     * Sets the security payload that authenticates the user instead of a password.
     *
     * @param securityPayload
     *            the payload
     */
    public void setSecurityPayload(byte[] securityPayload) {
        // The array is kept by reference, not copied; later changes by the caller affect this
        // request.
        this.securityPayload = securityPayload;
    }

    /**
     * Returns whether and how the request runs asynchronously.
     *
     * @return the options, or null for a synchronous request
     */
    public AsynchronousOptions getAsynchronousOptions() {
        return asynchronousOptions;
    }

    /**
     * Sets whether and how the request runs asynchronously.
     *
     * @param asynchronousOptions
     *            the options
     */
    public void setAsynchronousOptions(AsynchronousOptions asynchronousOptions) {
        this.asynchronousOptions = asynchronousOptions;
    }
}
