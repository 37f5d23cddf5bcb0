package com.torsanor.util;

import org.apache.commons.lang.StringUtils;

/**
 * Reads and writes the integer indicators of the repository: 1 is true and 0 is false. Any other
 * number is neither true nor false. A missing (null) indicator is never true and counts as false.
 */
public final class BooleanUtil {
  /** The indicator value for true. */
  public static final Integer I_TRUE = Integer.valueOf(1);

  /** The indicator value for false. */
  public static final Integer I_FALSE = Integer.valueOf(0);

  private BooleanUtil() {
  }

  /**
   * Tells whether an indicator is true.
   *
   * @param indicator the indicator
   * @return true only when the indicator is 1
   */
  public static boolean isTrue(int indicator) {
    // Compares the int value only, so 2 or -1 is neither true nor false here, and isFalse also
    // gives false for them.
    return indicator == I_TRUE.intValue();
  }

  /**
   * Tells whether an indicator is true.
   *
   * @param indicator the indicator, may be null
   * @return true only when the indicator is not null and its int value is 1
   */
  public static boolean isTrue(Number indicator) {
    // intValue truncates and wraps: a Double 1.9 counts as true, and so does a Long 4294967297,
    // whose low 32 bits are 1.
    return indicator != null && isTrue(indicator.intValue());
  }

  /**
   * Tells whether a Boolean is true.
   *
   * @param value the value, may be null
   * @return true only when the value is Boolean.TRUE
   */
  public static boolean isTrue(Boolean value) {
    return Boolean.TRUE.equals(value);
  }

  /**
   * Tells whether a text means true: "1", "true", "y" or "yes", ignoring case and surrounding
   * blanks.
   *
   * @param value the text, may be null
   * @return true when the text means true, false otherwise (also for null)
   */
  public static boolean isTrue(String value) {
    String text = StringUtils.trimToEmpty(value);
    // Trimming first lets " Yes " count and turns null into a text that matches none of the words.
    // Only "1" counts among digits; "01" is not true.
    return "1".equals(text) || "true".equalsIgnoreCase(text) || "y".equalsIgnoreCase(text)
        || "yes".equalsIgnoreCase(text);
  }

  /**
   * Tells whether an indicator is false.
   *
   * @param indicator the indicator
   * @return true only when the indicator is 0
   */
  public static boolean isFalse(int indicator) {
    return indicator == I_FALSE.intValue();
  }

  /**
   * Tells whether an indicator is false. A null indicator counts as false.
   *
   * @param indicator the indicator, may be null
   * @return true when the indicator is null or its int value is 0
   */
  public static boolean isFalse(Number indicator) {
    // Null is false here, so isTrue and isFalse never both hold for one indicator, but both are
    // false for 2.
    return indicator == null || isFalse(indicator.intValue());
  }

  /**
   * Returns the indicator for a boolean.
   *
   * @param value the boolean
   * @return {@link #I_TRUE} for true, {@link #I_FALSE} for false
   */
  public static Integer asInteger(boolean value) {
    // Always returns one of the two shared constants, never a new Integer.
    return value ? I_TRUE : I_FALSE;
  }

  /**
   * Returns the indicator for a Boolean, keeping a missing value missing.
   *
   * @param value the Boolean, may be null
   * @return {@link #I_TRUE} for true, {@link #I_FALSE} for false, null for null
   */
  public static Integer asInteger(Boolean value) {
    // A missing Boolean stays null rather than becoming 0.
    return value == null ? null : asInteger(value.booleanValue());
  }

  /**
   * Returns the indicator for a boolean as an int.
   *
   * @param value the boolean
   * @return 1 for true, 0 for false
   */
  public static int asInt(boolean value) {
    return asInteger(value).intValue();
  }
}
