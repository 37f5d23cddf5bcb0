package com.torsanor.util;

import org.apache.commons.lang.ObjectUtils;

/**
 * Null-safe helpers for plain objects.
 */
public final class ObjectUtil {
  private ObjectUtil() {
  }

  /**
   * Tells whether two objects are equal, counting two nulls as equal.
   *
   * @param first the first object, may be null
   * @param second the second object, may be null
   * @return true when both are null or first.equals(second)
   */
  public static boolean equalOrBothNull(Object first, Object second) {
    // When both objects are non-null, the first object's equals decides.
    return ObjectUtils.equals(first, second);
  }
}
