package com.quanotro.common.util;

/**
 * Converts one value into another, used to transform the elements of a collection.
 *
 * @param <F> the type of the source value
 * @param <T> the type of the result
 */
public interface Mapper<F, T> {

    /**
     * Converts a single value.
     *
     * @param from the value to convert
     * @return the converted value
     */
    T map(F from);
}
