package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The severity of a validation message.
 * <p>
 * The equality of two instances rests on the name only, so serialized copies are equal to the
 * constants.
 */
public class ValidationMessageLevel implements Serializable {

    /**
     * Keep this value while the fields stay compatible, or older serialized levels will no longer
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** A fatal error. */
    public static final ValidationMessageLevel FATAL = new ValidationMessageLevel("FATAL");

    /** A critical error. */
    public static final ValidationMessageLevel CRITICAL = new ValidationMessageLevel("CRITICAL");

    /** An error. */
    public static final ValidationMessageLevel ERROR = new ValidationMessageLevel("ERROR");

    /** A warning. */
    public static final ValidationMessageLevel WARNING = new ValidationMessageLevel("WARNING");

    /** Information only. */
    public static final ValidationMessageLevel INFORMATIONAL = new ValidationMessageLevel("INFORMATIONAL");

    /** An error in the data domain. */
    public static final ValidationMessageLevel DOMAIN_ERROR = new ValidationMessageLevel("DOMAIN_ERROR");

    /** A warning in the data domain. */
    public static final ValidationMessageLevel DOMAIN_WARNING = new ValidationMessageLevel("DOMAIN_WARNING");

    /** The name of the constant. */
    private String name;

    /** No-argument constructor that is needed for serialization. */
    public ValidationMessageLevel() {
    }

    /**
     * Private, so only the constants above carry a name. The public constructor leaves it null.
     */
    private ValidationMessageLevel(String name) {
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
        // Compares names rather than identity, so a deserialized copy equals its constant. A null
        // name never matches, so a nameless instance equals nothing.
        return obj instanceof ValidationMessageLevel && name != null && name.equals(((ValidationMessageLevel) obj).name);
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
     * @return the name, e.g. "FATAL"
     */
    @Override
    public String toString() {
        // This is null for an instance made by the public constructor.
        return name;
    }
}
