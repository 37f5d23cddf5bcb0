package com.torsanor.util;

import java.math.BigInteger;
import java.util.Locale;

/**
 * A random universally unique identifier, created with the object, in forms that can be used in
 * database object names and query ids: letters and digits only.
 */
public class UUID {

  /**
   * Mask of the 62 random bits of the low half of a random UUID (the 2 variant bits are left out).
   */
  private static final long LOW_RANDOM_BITS = 0x3FFFFFFFFFFFFFFFL;

  private final java.util.UUID uuid;

  /**
   * Creates a new random identifier.
   */
  public UUID() {
    this.uuid = java.util.UUID.randomUUID();
  }

  /**
   * Returns the identifier as 32 upper case hexadecimal digits, without separators.
   *
   * @return the identifier, e.g. "3F2504E04F8911D39A0C0305E82C3301".
   */
  public String generateStringUuid() {
    // Locale.ENGLISH keeps the upper casing independent of the default locale.
    return uuid.toString().replace("-", "").toUpperCase(Locale.ENGLISH);
  }

  /**
   * Returns the 122 random bits of the identifier as an upper case base-36 number, at most 24
   * characters long.
   *
   * @return the identifier in base 36.
   */
  public String generateBase36Number() {
    long high = uuid.getMostSignificantBits();
    // drop the 4 version bits (bits 12 to 15 of the high half)
    long highRandom = ((high >>> 16) << 12) | (high & 0xFFFL);
    long lowRandom = uuid.getLeastSignificantBits() & LOW_RANDOM_BITS;
    // The 60 random bits of the high half sit above the 62 of the low half, making 122 bits. Both
    // parts are non-negative, so no minus sign appears. Leading zero digits are dropped, so the
    // text can be shorter than 24 characters.
    BigInteger number = BigInteger.valueOf(highRandom).shiftLeft(62).or(BigInteger.valueOf(lowRandom));
    return number.toString(36).toUpperCase(Locale.ENGLISH);
  }
}
