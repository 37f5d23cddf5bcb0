package com.torsanor.util.collection;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A hash set that iterates its elements in insertion order. Adding an element again keeps its
 * first place.
 */
public class OrderedHashSet<E> extends LinkedHashSet<E> {
  private static final long serialVersionUID = 1L;

  /**
   * Creates an empty set.
   */
  public OrderedHashSet() {
    super();
  }

  /**
   * Creates a set holding the elements of a collection, in its iteration order and without
   * duplicates.
   *
   * @param collection the elements to copy
   */
  public OrderedHashSet(Collection<? extends E> collection) {
    // A duplicate keeps its first position, so [b, a, b] becomes [b, a].
    super(collection);
  }
}
