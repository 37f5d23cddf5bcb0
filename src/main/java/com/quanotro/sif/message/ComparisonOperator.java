package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The comparison operator of a search on lookup values.
 * <p>
 * The equality of two instances rests on the name only, so serialized copies are equal to the
 * constants.
 */
public class ComparisonOperator implements Serializable {

    /**
     * There is no readResolve, so deserialized copies are new objects, not the constants: compare
     * with equals, never with ==.
     */
    private static final long serialVersionUID = 1L;

    /** Equal to. */
    public static final ComparisonOperator EQUALS = new ComparisonOperator("EQUALS");

    /** Not equal to. */
    public static final ComparisonOperator NOT_EQUALS = new ComparisonOperator("NOT_EQUALS");

    /** Greater than. */
    public static final ComparisonOperator GREATER_THAN = new ComparisonOperator("GREATER_THAN");

    /** Greater than or equal to. */
    public static final ComparisonOperator GREATER_THAN_OR_EQUAL = new ComparisonOperator("GREATER_THAN_OR_EQUAL");

    /** Less than. */
    public static final ComparisonOperator LESS_THAN = new ComparisonOperator("LESS_THAN");

    /** Less than or equal to. */
    public static final ComparisonOperator LESS_THAN_OR_EQUAL = new ComparisonOperator("LESS_THAN_OR_EQUAL");

    /** Like the pattern. */
    public static final ComparisonOperator LIKE = new ComparisonOperator("LIKE");

    /** Contains the text. */
    public static final ComparisonOperator LIKE_ANYWHERE = new ComparisonOperator("LIKE_ANYWHERE");

    /** Starts with the text. */
    public static final ComparisonOperator LIKE_STARTS_WITH = new ComparisonOperator("LIKE_STARTS_WITH");

    /** Ends with the text. */
    public static final ComparisonOperator LIKE_ENDS_WITH = new ComparisonOperator("LIKE_ENDS_WITH");

    /** Not like the pattern. */
    public static final ComparisonOperator NOT_LIKE = new ComparisonOperator("NOT_LIKE");

    /** Does not contain the text. */
    public static final ComparisonOperator NOT_LIKE_ANYWHERE = new ComparisonOperator("NOT_LIKE_ANYWHERE");

    /** Does not start with the text. */
    public static final ComparisonOperator NOT_LIKE_STARTS_WITH = new ComparisonOperator("NOT_LIKE_STARTS_WITH");

    /** Does not end with the text. */
    public static final ComparisonOperator NOT_LIKE_ENDS_WITH = new ComparisonOperator("NOT_LIKE_ENDS_WITH");

    /** The name of the constant. */
    private String name;

    /** No-argument constructor that is needed for serialization. */
    public ComparisonOperator() {
    }

    /**
     * The constants are the only instances created with a name; the public constructor leaves it
     * null.
     */
    private ComparisonOperator(String name) {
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
        // An instance whose name is null equals nothing, itself included, so an unnamed instance
        // is never found by equals in a collection.
        return obj instanceof ComparisonOperator && name != null && name.equals(((ComparisonOperator) obj).name);
    }

    /**
     * Returns a hash code consistent with {@link #equals(Object)}.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Unnamed instances all hash to 0.
        return name != null ? name.hashCode() : 0;
    }

    /**
     * Returns the name of the constant.
     *
     * @return the name, e.g. "EQUALS"
     */
    @Override
    public String toString() {
        // Null for an instance made by the no-argument constructor.
        return name;
    }
}
