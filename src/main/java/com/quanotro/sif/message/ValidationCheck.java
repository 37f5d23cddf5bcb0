package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The groups of checks that a metadata validation runs, by check type and sub type.
 * <p>
 * The equality of two instances rests on the name only, so serialized copies are equal to the
 * constants.
 */
public class ValidationCheck implements Serializable {

    /**
     * Keep this value while the fields stay compatible. A different value makes objects serialized
     * with the old one fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** Checks of the physical schema. */
    public static final ValidationCheck PHYSICAL_CHECKLETS = new ValidationCheck("PHYSICAL_CHECKLETS");

    /** Checks of the system (master) database. */
    public static final ValidationCheck SYSTEM_CHECKLETS = new ValidationCheck("SYSTEM_CHECKLETS");

    /** Checks of the repository. */
    public static final ValidationCheck REPOSITORY_CHECKLETS = new ValidationCheck("REPOSITORY_CHECKLETS");

    /** Checks of the repository as a whole. */
    public static final ValidationCheck REPOSITORY_GLOBAL = new ValidationCheck("REPOSITORY_GLOBAL");

    /** Checks of the repository schema objects. */
    public static final ValidationCheck REPOSITORY_SCHEMA_CHECKLETS = new ValidationCheck("REPOSITORY_SCHEMA_CHECKLETS");

    /** Checks of the trust settings. */
    public static final ValidationCheck REPOSITORY_TRUST_CHECKLETS = new ValidationCheck("REPOSITORY_TRUST_CHECKLETS");

    /** Checks of the cleanse functions. */
    public static final ValidationCheck REPOSITORY_CLEANSE_CHECKLETS = new ValidationCheck("REPOSITORY_CLEANSE_CHECKLETS");

    /** Checks of the mappings. */
    public static final ValidationCheck REPOSITORY_MAPPINGS_CHECKLETS = new ValidationCheck("REPOSITORY_MAPPINGS_CHECKLETS");

    /** Checks of the queries and packages. */
    public static final ValidationCheck REPOSITORY_QUERIES_CHECKLETS = new ValidationCheck("REPOSITORY_QUERIES_CHECKLETS");

    /** Checks of the security access manager objects. */
    public static final ValidationCheck REPOSITORY_SECURITY_ACCESS_MANAGER_CHECKLETS = new ValidationCheck("REPOSITORY_SECURITY_ACCESS_MANAGER_CHECKLETS");

    /** Checks of the hierarchy manager objects. */
    public static final ValidationCheck REPOSITORY_HIERARCHY_MANAGER_CHECKLETS = new ValidationCheck("REPOSITORY_HIERARCHY_MANAGER_CHECKLETS");

    /** Checks of the activity manager objects. */
    public static final ValidationCheck REPOSITORY_ACTIVITY_MANAGER_CHECKLETS = new ValidationCheck("REPOSITORY_ACTIVITY_MANAGER_CHECKLETS");

    /** Checks of the insight manager objects. */
    public static final ValidationCheck REPOSITORY_INSIGHT_MANAGER_CHECKLETS = new ValidationCheck("REPOSITORY_INSIGHT_MANAGER_CHECKLETS");

    /** Other repository checks. */
    public static final ValidationCheck REPOSITORY_MISCELLANEOUS = new ValidationCheck("REPOSITORY_MISCELLANEOUS");

    /** The name of the constant. */
    private String name;

    /** No-argument constructor that is needed for serialization. */
    public ValidationCheck() {
    }

    /**
     * Private, so the constants below are the only instances with a name. The public constructor
     * leaves the name null.
     */
    private ValidationCheck(String name) {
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
        return obj instanceof ValidationCheck && name != null && name.equals(((ValidationCheck) obj).name);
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
     * @return the name, e.g. "PHYSICAL_CHECKLETS"
     */
    @Override
    public String toString() {
        // This is null for an instance made by the public constructor.
        return name;
    }
}
