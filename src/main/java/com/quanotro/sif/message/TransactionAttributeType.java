package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * How a request is processed with regard to container transactions. SUPPORTS and
 * NOT_SUPPORTED requests run without a container transaction; the others run through the request
 * EJB, whose container starts or joins one.
 * <p>
 * The equality of two instances rests on the name only, so serialized copies are equal to the
 * constants.
 */
public class TransactionAttributeType implements Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to read with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** Runs in a transaction, joining the caller's or starting one. */
    public static final TransactionAttributeType REQUIRED = new TransactionAttributeType("REQUIRED");

    /** Runs in a transaction of its own. */
    public static final TransactionAttributeType REQUIRES_NEW = new TransactionAttributeType("REQUIRES_NEW");

    /** Runs in the caller's transaction, which must exist. */
    public static final TransactionAttributeType MANDATORY = new TransactionAttributeType("MANDATORY");

    /** Runs in the caller's transaction if there is one. */
    public static final TransactionAttributeType SUPPORTS = new TransactionAttributeType("SUPPORTS");

    /** Runs without a transaction. */
    public static final TransactionAttributeType NOT_SUPPORTED = new TransactionAttributeType("NOT_SUPPORTED");

    /** Runs without a transaction, which must not exist. */
    public static final TransactionAttributeType NEVER = new TransactionAttributeType("NEVER");

    /** The name of the constant. */
    private String name;

    /** No-argument constructor that is needed for serialization. */
    public TransactionAttributeType() {
    }

    /**
     * Only the six constants are built here with a name; the public constructor leaves the name
     * null.
     */
    private TransactionAttributeType(String name) {
        this.name = name;
    }

    /**
     * Two instances are equal when their names are.
     *
     * @param obj
     *            the object to compare with
     * @return true when equal
     */
    @Override
    public boolean equals(Object obj) {
        // Names are compared rather than identity, so an instance read back from a stream equals
        // the constant it was written from, where == would not.
        return obj instanceof TransactionAttributeType && name != null && name.equals(((TransactionAttributeType) obj).name);
    }

    /**
     * Returns a hash code consistent with {@link #equals(Object)}.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Equal instances have equal names and so equal hash codes; a null name hashes to 0.
        return name != null ? name.hashCode() : 0;
    }

    /**
     * Returns the name of the constant.
     *
     * @return the name, e.g. "REQUIRED"
     */
    @Override
    public String toString() {
        // Returns null for an instance whose name was never set.
        return name;
    }
}
