package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The outcome of the last metadata validation of a database.
 * <p>
 * The equality of two instances rests on the name only, so serialized copies are equal to the
 * constants.
 */
public class ValidationStatusType implements Serializable {

    /**
     * Keep this value while the fields stay compatible, or older serialized statuses will no
     * longer deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Valid. */
    public static final ValidationStatusType VALID = new ValidationStatusType("VALID");

    /** Valid, with warnings. */
    public static final ValidationStatusType VALID_WITH_WARNING = new ValidationStatusType("VALID_WITH_WARNING");

    /** Invalid. */
    public static final ValidationStatusType INVALID = new ValidationStatusType("INVALID");

    /** Not validated yet. */
    public static final ValidationStatusType UNKNOWN = new ValidationStatusType("UNKNOWN");

    /** Invalid in the data domain. */
    public static final ValidationStatusType DOMAIN_INVALID = new ValidationStatusType("DOMAIN_INVALID");

    /** Valid, with warnings in the data domain. */
    public static final ValidationStatusType DOMAIN_WARNING = new ValidationStatusType("DOMAIN_WARNING");

    /** The name of the constant. */
    private String name;

    /** No-argument constructor that is needed for serialization. */
    public ValidationStatusType() {
    }

    /**
     * Private, so only the constants above carry a name. The public constructor leaves it null.
     */
    private ValidationStatusType(String name) {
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
        // Compares names, so a deserialized copy equals its constant. A null name never matches
        // anything.
        return obj instanceof ValidationStatusType && name != null && name.equals(((ValidationStatusType) obj).name);
    }

    /**
     * Returns a hash code consistent with {@link #equals(Object)}.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Equal names give equal hashes, and a nameless instance hashes to 0.
        return name != null ? name.hashCode() : 0;
    }

    /**
     * Returns the name of the constant.
     *
     * @return the name, e.g. "VALID"
     */
    @Override
    public String toString() {
        // This is null for an instance made by the public constructor.
        return name;
    }
}
