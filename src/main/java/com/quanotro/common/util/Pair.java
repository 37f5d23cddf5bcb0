package com.quanotro.common.util;

import java.io.Serializable;

/**
 * An immutable pair of two values. Pairs are equal when both of their values are equal, so they
 * can be used as map keys and set elements. Pairs are sent over remote calls, so they are
 * serializable; the values must be serializable too for that.
 *
 * @param <T1> the type of the first value
 * @param <T2> the type of the second value
 */
public class Pair<T1, T2> implements Serializable {

    /**
     * Both ends of a remote call must agree on this value to deserialize a pair.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only the references are fixed. If a value object is changed, the hash code changes and a
     * pair used as a map key can no longer be found.
     */
    private final T1 object1;
    private final T2 object2;

    /**
     * Creates a pair of the two values; either may be null.
     *
     * @param object1 the first value
     * @param object2 the second value
     */
    public Pair(T1 object1, T2 object2) {
        this.object1 = object1;
        this.object2 = object2;
    }

    /**
     * @return the first value
     */
    public T1 getObject1() {
        return object1;
    }

    /**
     * @return the second value
     */
    public T2 getObject2() {
        return object2;
    }

    /**
     * Two pairs are equal when their first values and their second values are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Type arguments are not checked at run time, so pairs declared with different types are
        // equal when their values are.
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair<?, ?> pair = (Pair<?, ?>) other;
        return (object1 == null ? pair.object1 == null : object1.equals(pair.object1))
                && (object2 == null ? pair.object2 == null : object2.equals(pair.object2));
    }

    /**
     * Hash code built from both values, consistent with equals.
     */
    @Override
    public int hashCode() {
        int hash = (object1 == null ? 0 : object1.hashCode());
        // The first hash is multiplied before the second is added, so (a, b) and (b, a) usually
        // hash differently.
        return 31 * hash + (object2 == null ? 0 : object2.hashCode());
    }

    /**
     * @return both values as "(first, second)"
     */
    @Override
    public String toString() {
        return "(" + object1 + ", " + object2 + ")";
    }
}
