package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * Tells whether a request runs asynchronously and, if so, where its response goes.
 */
public class AsynchronousOptions implements Serializable {

    /**
     * Kept at 1 so serialized instances stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** Whether the request runs asynchronously. */
    private boolean isAsynchronous;

    /** The JNDI name of the destination the response is sent to. */
    private String jmsReplyTo;

    /** The JMS correlation id of the response. */
    private String jmsCorrelationId;

    /**
     * Creates an empty instance.
     */
    public AsynchronousOptions() {
    }

    /**
     * Creates options.
     *
     * @param isAsynchronous
     *            whether the request runs asynchronously
     */
    public AsynchronousOptions(boolean isAsynchronous) {
        // The reply destination and correlation id stay null here and must be set separately.
        this.isAsynchronous = isAsynchronous;
    }

    /**
     * Returns whether the request runs asynchronously.
     *
     * @return whether the request runs asynchronously
     */
    public boolean getIsAsynchronous() {
        // With the getIs and setIs prefixes the bean property is named isAsynchronous, not
        // asynchronous; renaming either method changes the property name that bean readers see.
        return isAsynchronous;
    }

    /**
     * Sets whether the request runs asynchronously.
     *
     * @param isAsynchronous
     *            whether the request runs asynchronously
     */
    public void setIsAsynchronous(boolean isAsynchronous) {
        this.isAsynchronous = isAsynchronous;
    }

    /**
     * Returns the JNDI name of the destination the response is sent to.
     *
     * @return the JNDI name of the destination the response is sent to
     */
    public String getJmsReplyTo() {
        // Null unless set, e.g. for a synchronous request or one built with either constructor.
        return jmsReplyTo;
    }

    /**
     * Sets the JNDI name of the destination the response is sent to.
     *
     * @param jmsReplyTo
     *            the JNDI name of the destination the response is sent to
     */
    public void setJmsReplyTo(String jmsReplyTo) {
        this.jmsReplyTo = jmsReplyTo;
    }

    /**
     * Returns the JMS correlation id of the response.
     *
     * @return the JMS correlation id of the response
     */
    public String getJmsCorrelationId() {
        return jmsCorrelationId;
    }

    /**
     * Sets the JMS correlation id of the response.
     *
     * @param jmsCorrelationId
     *            the JMS correlation id of the response
     */
    public void setJmsCorrelationId(String jmsCorrelationId) {
        this.jmsCorrelationId = jmsCorrelationId;
    }
}
