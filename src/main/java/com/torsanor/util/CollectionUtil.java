package com.torsanor.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Helpers that build, copy and search collections.
 */
public final class CollectionUtil {
  private CollectionUtil() {
  }

  /**
   * Builds a modifiable list holding one object.
   *
   * @param object the object, may be null
   * @return a list with the object, or an empty list for null
   */
  public static <T> List<T> createListFromObject(T object) {
    // A new ArrayList on every call, so callers may add to or remove from it.
    List<T> list = new ArrayList<T>();
    if (object != null) {
      list.add(object);
    }
    return list;
  }

  /**
   * Builds a modifiable set holding one object.
   *
   * @param object the object, may be null
   * @return a set with the object, or an empty set for null
   */
  public static <T> Set<T> createSetFromObject(T object) {
    Set<T> set = new HashSet<T>();
    if (object != null) {
      set.add(object);
    }
    return set;
  }

  /**
   * Copies properties, so that changes to the copy leave the source untouched. The entries are
   * copied; the values themselves are shared.
   *
   * @param properties the source, may be null
   * @return a new Properties with the same entries, or null for null
   */
  public static Properties duplicateProperties(Properties properties) {
    if (properties == null) {
      return null;
    }
    Properties copy = new Properties();
    // putAll copies only the entries held in the source itself. Defaults the source was built with
    // are not copied, so getProperty on the copy can return null where the source returned a
    // default.
    copy.putAll(properties);
    return copy;
  }

  /**
   * Returns the elements of a collection that are instances of a type, in iteration order.
   *
   * @param collection the collection
   * @param type the type to keep
   * @return a new list of the matching elements
   */
  public static <T> List<T> extractElementsOfType(Collection<?> collection, Class<T> type) {
    List<T> result = new ArrayList<T>();
    // A null collection throws NullPointerException. Null elements are always skipped, because
    // isInstance(null) is false.
    for (Object element : collection) {
      if (type.isInstance(element)) {
        result.add(type.cast(element));
      }
    }
    return result;
  }

  /**
   * Tells whether a collection of sets already holds a set equal to the given one (the same
   * elements, in any order).
   *
   * @param sets the collection of sets
   * @param set the set to look for
   * @return true when one of the sets equals the given set
   */
  public static boolean isSetContainedInSetsCollection(Collection<? extends Set<?>> sets, Set<?> set) {
    for (Set<?> candidate : sets) {
      // A null candidate matches only a null set. Set.equals compares elements whatever the set
      // class, so a HashSet equals a TreeSet with the same elements.
      if (candidate == null ? set == null : candidate.equals(set)) {
        return true;
      }
    }
    return false;
  }
}
