package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * This <b>typesafe enum</b> represents common comparison operators. The main function of this class is to convert a
 * symbol such as '=' into a publicly accessible reference variable.
 * <p>
 * This class uses the "uid" to identify itself because several operators can be mapped to the same string (for
 * example ComparisonOperator.LIKE is mapped to a uid of "like" for search purposes).
 */
public class ComparisonOperator implements Serializable {
    private static final long serialVersionUID = -4085570603709628017L;

    /** <code>=</code> */
    public static final ComparisonOperator EQUALS = new ComparisonOperator("=", "equals");

    /** <code><></code> */
    public static final ComparisonOperator NOT_EQUALS = new ComparisonOperator("<>", "not equals");

    /** <code>></code> */
    public static final ComparisonOperator GREATER_THAN = new ComparisonOperator(">", "greater than");

    /** <code>>=</code> */
    public static final ComparisonOperator GREATER_THAN_OR_EQUAL = new ComparisonOperator(">=",
        "greater than or equal");

    /** <code><</code> */
    public static final ComparisonOperator LESS_THAN = new ComparisonOperator("<", "less than");

    /** <code><=</code> */
    public static final ComparisonOperator LESS_THAN_OR_EQUAL = new ComparisonOperator("<=",
        "less than or equal");

    /** <code>LIKE</code> fairly exact match */
    public static final ComparisonOperator LIKE = new ComparisonOperator("LIKE", "like");

    /**
     * <code>LIKE</code> matching anywhere
     */
    public static final ComparisonOperator LIKE_ANYWHERE = new ComparisonOperator("LIKE", "like anywhere");

    /**
     * <code>LIKE Value%</code> matching starts with
     */
    public static final ComparisonOperator LIKE_STARTS_WITH = new ComparisonOperator("LIKE", "like starts with");

    /**
     * <code>LIKE %Value</code> matching ends with
     */
    public static final ComparisonOperator LIKE_ENDS_WITH = new ComparisonOperator("LIKE", "like ends with");

    /** <code>NOT LIKE</code> */
    public static final ComparisonOperator NOT_LIKE = new ComparisonOperator("NOT LIKE", "not like");

    /**
     * <code>NOT LIKE</code> matching anywhere
     */
    public static final ComparisonOperator NOT_LIKE_ANYWHERE = new ComparisonOperator("NOT LIKE", "not like anywhere");

    /**
     * <code>NOT LIKE Value%</code> matching starts with
     */
    public static final ComparisonOperator NOT_LIKE_STARTS_WITH = new ComparisonOperator("NOT LIKE",
        "not like starts with");

    /**
     * <code>NOT LIKE %Value</code> matching ends with
     */
    public static final ComparisonOperator NOT_LIKE_ENDS_WITH = new ComparisonOperator("NOT LIKE", "not like ends with");

    /**
     * The value returned by {@link #toString()}.
     */
    private String operatorRepresentation;

    private String uid;

    /**
     * Operators searched by {@link #mapOperatorStringToEnum(String)}.
     */
    private static ComparisonOperator[] allComparisonOperators = { EQUALS, NOT_EQUALS, GREATER_THAN,
        GREATER_THAN_OR_EQUAL, LESS_THAN, LESS_THAN_OR_EQUAL, LIKE, NOT_LIKE };

    private ComparisonOperator(String operatorString, String uid) {
        this.operatorRepresentation = operatorString;
        this.uid = uid;
    }

    public String toString() {
        return this.operatorRepresentation;
    }

    /**
     * Looks up an operator by its SQL symbol.
     * 
     * @param comparisonOperatorString
     *            one of the public ComparisonOperator symbols listed in 'this' instance.
     * @return
     *        the first ComparisonOperator whose symbol equals <code>comparisonOperatorString</code>, or null if none
     *        matches.
     */
    public static ComparisonOperator mapOperatorStringToEnum(String comparisonOperatorString) {
        for (int i = 0; i < allComparisonOperators.length; i++) {
            ComparisonOperator comparisonOperator = allComparisonOperators[i];
            // Every LIKE variant shares the symbol "LIKE", but only LIKE is in the array, so
            // mapping "LIKE" always gives plain LIKE.
            if (comparisonOperator.operatorRepresentation.equals(comparisonOperatorString))
                return comparisonOperator;
        }
        return null;
    }

    /**
     * For iterating services.
     */
    public static ComparisonOperator[] getAllComparisonOperators() {
        // This returns the internal array itself, so a caller who writes to it changes later
        // lookups for everyone.
        return allComparisonOperators;
    }

    /**
     * The obvious #hashCode() for the #equals(Object). Satisfies: "if two objects are equal, then they must have the
     * same hash code"
     */
    public int hashCode() {
        // The hash uses the symbol while equals uses the uid. Operators that are equal share a uid
        // and therefore a symbol, so their hashes still agree. Different variants such as LIKE and
        // LIKE_ANYWHERE hash alike but are not equal.
        return operatorRepresentation.hashCode();
    }

    /**
     * Two operators are equal when their uids are equal.
     */
    public boolean equals(Object object) {
        if (!(object instanceof ComparisonOperator)) {
            return false;
        }
        return this.uid.equals(((ComparisonOperator) object).uid);
    }
}
