package com.quanotro.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Static helpers for filtering, transforming and building collections.
 */
public final class CollectionUtil {

    /**
     * Static helpers only; no instances.
     */
    private CollectionUtil() {
    }

    /**
     * Returns the elements that satisfy the predicate, in iteration order.
     *
     * @param collection the elements to filter
     * @param predicate the condition an element must satisfy to be kept
     * @return a new list of the matching elements
     */
    public static <T> List<T> filter(Collection<? extends T> collection, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<T>();
        for (T element : collection) {
            // Null elements are passed to the predicate as they are.
            if (predicate.test(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Converts every element with the mapper, in iteration order.
     *
     * @param collection the elements to convert
     * @param mapper the conversion applied to each element
     * @return a new collection of the converted elements
     */
    public static <F, T> Collection<T> map(Collection<? extends F> collection, Mapper<? super F, ? extends T> mapper) {
        // Same result as mapToList: a new list in iteration order.
        return mapToList(collection, mapper);
    }

    /**
     * Converts every element with the mapper into a list, in iteration order.
     *
     * @param collection the elements to convert
     * @param mapper the conversion applied to each element
     * @return a new list of the converted elements
     */
    public static <F, T> List<T> mapToList(Collection<? extends F> collection, Mapper<? super F, ? extends T> mapper) {
        // Sized for exactly one result per element. Null results from the mapper are kept.
        List<T> result = new ArrayList<T>(collection.size());
        for (F element : collection) {
            result.add(mapper.map(element));
        }
        return result;
    }

    /**
     * Tells whether a collection is null or has no elements.
     *
     * @param collection the collection to check, may be null
     * @return true if the collection is null or empty
     */
    public static boolean safeEmpty(Collection<?> collection) {
        // Lets callers treat null and empty alike without a separate null check.
        return collection == null || collection.isEmpty();
    }

    /**
     * Splits a string at each occurrence of the delimiter into a list. Empty pieces are dropped;
     * with trim set, every piece is trimmed first, so blank pieces are dropped too.
     *
     * @param string the string to split, may be null
     * @param delimiter the separator between the pieces
     * @param trim whether to trim each piece
     * @return a new list of the pieces, empty for a null or empty string
     */
    public static List<String> stringToList(String string, String delimiter, boolean trim) {
        List<String> result = new ArrayList<String>();
        if (string == null) {
            return result;
        }
        // The delimiter is matched as a whole string, not as a set of characters, and empty tokens
        // between adjacent delimiters are kept so the loop below decides about them. For example,
        // "a,, b ," split on "," gives "a" and " b " without trim, and "a" and "b" with trim.
        String[] pieces = StringUtils.splitByWholeSeparatorPreserveAllTokens(string, delimiter);
        for (String piece : pieces) {
            // trim removes all characters up to the space character, control characters included.
            String value = (trim ? piece.trim() : piece);
            if (value.length() > 0) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Adds the element to the collection unless it is null.
     *
     * @param collection the collection to add to
     * @param element the element to add, may be null
     * @return true if the collection changed
     */
    public static <T> boolean addIfNotNull(Collection<? super T> collection, T element) {
        if (element == null) {
            return false;
        }
        // The result is that of add, so a set already holding the element gives false.
        return collection.add(element);
    }
}
