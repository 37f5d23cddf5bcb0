package com.quanotro.sif.message;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The privileges that a role can hold on a secure resource. {@link #NONE} is what a request
 * that needs no privilege asks for.
 */
public enum PrivilegeType {

    /** Read the resource. */
    READ,

    /** Create records of the resource. */
    CREATE,

    /** Update records of the resource. */
    UPDATE,

    /** Delete records of the resource. */
    DELETE,

    /** Merge records of the resource. */
    MERGE,

    /** Execute the resource (batch groups, functions, procedures). */
    EXECUTE,

    /** Change the design of the resource. */
    DESIGN,

    /** No privilege is needed. */
    NONE;

    /** The privileges a role can hold, that is all but {@link #NONE}. */
    private static final List<PrivilegeType> ALL_PRIVILEGES =
        Collections.unmodifiableList(Arrays.asList(READ, CREATE, UPDATE, DELETE, MERGE, EXECUTE, DESIGN));

    /**
     * Returns the name of the privilege, e.g. "READ".
     *
     * @return the name
     */
    public String getPrivilegeType() {
        // The text is the constant name, so renaming a constant changes what this returns.
        return name();
    }

    /**
     * Returns the privileges a role can hold, that is all but {@link #NONE}.
     *
     * @return an unmodifiable list of the privileges
     */
    public static List<PrivilegeType> getAllPrivileges() {
        // Every call gets the same shared list. A privilege added to the enum shows up here only
        // if it is also added to ALL_PRIVILEGES.
        return ALL_PRIVILEGES;
    }
}
