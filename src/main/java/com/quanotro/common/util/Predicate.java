package com.quanotro.common.util;

/**
 * A condition on a single value, used to filter collections and to match objects.
 *
 * @param <T> the type of the value tested
 */
public interface Predicate<T> {

    /**
     * Tells whether the value satisfies this condition.
     *
     * @param value the value to test
     * @return true if the value matches
     */
    boolean test(T value);
}
