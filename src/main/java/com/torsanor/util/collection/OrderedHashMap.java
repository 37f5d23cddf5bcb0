package com.torsanor.util.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A hash map that iterates its entries in insertion order. Putting a key again replaces its
 * value and keeps its place.
 */
public class OrderedHashMap<K, V> extends LinkedHashMap<K, V> {
  private static final long serialVersionUID = 1L;

  /**
   * Creates an empty map.
   */
  public OrderedHashMap() {
    super();
  }

  /**
   * Creates a map holding the entries of another map, in that map's iteration order.
   *
   * @param map the entries to copy
   */
  public OrderedHashMap(Map<? extends K, ? extends V> map) {
    // Entries come in the source map's iteration order, so an unordered source gives whatever
    // order it happens to iterate in.
    super(map);
  }
}
