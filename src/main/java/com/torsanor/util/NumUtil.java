package com.torsanor.util;

/**
 * Checks and conversions of numbers held as text or as objects. The xxxValue methods return
 * primitives and read null as 0; the xxxObject methods return wrappers and keep null.
 */
public final class NumUtil {
  private NumUtil() {
  }

  /**
   * Tells whether a text is an int, as {@link Integer#parseInt(String)} reads it.
   *
   * @param text the text, may be null
   * @return true when the text parses as an int
   */
  public static boolean isInteger(String text) {
    if (text == null) {
      return false;
    }
    try {
      // parseInt does not trim, so " 12" is not an int. A leading sign is accepted, and values
      // outside the int range fail.
      Integer.parseInt(text);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Tells whether a text is a long, as {@link Long#parseLong(String)} reads it.
   *
   * @param text the text, may be null
   * @return true when the text parses as a long
   */
  public static boolean isLong(String text) {
    if (text == null) {
      return false;
    }
    try {
      // As with isInteger, there is no trimming, and values outside the long range fail.
      Long.parseLong(text);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Tells whether a text is a float, as {@link Float#parseFloat(String)} reads it, within the
   * range of a float: a number too large for a float (read as infinity) is not one.
   *
   * @param text the text, may be null
   * @return true when the text parses as a finite float
   */
  public static boolean isFloat(String text) {
    if (text == null) {
      return false;
    }
    try {
      // parseFloat reads "1e39" as infinity instead of failing, so that text is rejected here.
      // "NaN" still passes.
      return !Float.isInfinite(Float.parseFloat(text));
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Tells whether a text is a double, as {@link Double#parseDouble(String)} reads it.
   *
   * @param text the text, may be null
   * @return true when the text parses as a double
   */
  public static boolean isDouble(String text) {
    if (text == null) {
      return false;
    }
    try {
      // Unlike isFloat, an overflowing text such as "1e400" passes, because it parses as infinity.
      Double.parseDouble(text);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Tells whether all the bits of a mask are set in a value.
   *
   * @param value the value
   * @param mask the bits to test
   * @return true when (value &amp; mask) == mask
   */
  public static boolean isBitSet(int value, int mask) {
    // A mask of 0 always passes. One clear bit of the mask fails the test, e.g. value 5 with mask
    // 3 gives false.
    return (value & mask) == mask;
  }

  /**
   * Converts an object to an int: a number by its int value, anything else by parsing its
   * trimmed text as an int.
   *
   * @param object the object, may be null
   * @return the int value, 0 for null
   * @throws NumberFormatException when the text of a non-number is not an int
   */
  public static int intValue(Object object) {
    if (object == null) {
      return 0;
    }
    if (object instanceof Number) {
      // Narrowing drops fractions and wraps large values: 2.9 gives 2, and the long 4294967297
      // gives 1.
      return ((Number) object).intValue();
    }
    // Blank text throws here, unlike doubleObject, which returns null for it.
    return Integer.parseInt(object.toString().trim());
  }

  /**
   * Converts an object to a double: a number by its double value, anything else by parsing its
   * trimmed text as a double.
   *
   * @param object the object, may be null
   * @return the double value, 0 for null
   * @throws NumberFormatException when the text of a non-number is not a double
   */
  public static double doubleValue(Object object) {
    Double value = doubleObject(object);
    return value == null ? 0d : value.doubleValue();
  }

  /**
   * Converts an object to a Double: a number by its double value, anything else by parsing its
   * trimmed text as a double.
   *
   * @param object the object, may be null
   * @return the Double, or null for null or blank text
   * @throws NumberFormatException when the text of a non-number is not a double
   */
  public static Double doubleObject(Object object) {
    if (object == null) {
      return null;
    }
    // The same instance is returned, not a copy.
    if (object instanceof Double) {
      return (Double) object;
    }
    if (object instanceof Number) {
      return Double.valueOf(((Number) object).doubleValue());
    }
    String text = object.toString().trim();
    // Blank text counts as no value, and doubleValue turns it into 0.
    if (text.length() == 0) {
      return null;
    }
    return Double.valueOf(text);
  }
}
