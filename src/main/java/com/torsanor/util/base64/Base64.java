package com.torsanor.util.base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 encoding and decoding (RFC 2045 alphabet), done by {@link java.util.Base64}. Encoded
 * text is broken into lines of 76 characters separated by "\n" unless the
 * {@link #DONT_BREAK_LINES} option is given. Decoding ignores line breaks and other characters
 * outside the alphabet.
 */
public class Base64 {
  /** Encoding option: write the encoded text as one line. */
  public static final int DONT_BREAK_LINES = 8;

  private static final int MAX_LINE_LENGTH = 76;

  private static final byte[] NEW_LINE = {'\n'};

  private Base64() {
  }

  /**
   * Encodes bytes, with line breaks.
   *
   * @param source the bytes
   * @return the Base64 text
   */
  public static String encodeBytes(byte[] source) {
    return encodeBytes(source, 0);
  }

  /**
   * Encodes bytes with options.
   *
   * @param source the bytes
   * @param options 0, or {@link #DONT_BREAK_LINES} for text on one line
   * @return the Base64 text
   */
  public static String encodeBytes(byte[] source, int options) {
    // Options are a bit mask: only the DONT_BREAK_LINES bit is read and any other bits are
    // ignored.
    java.util.Base64.Encoder encoder = (options & DONT_BREAK_LINES) != 0
        ? java.util.Base64.getEncoder()
        : java.util.Base64.getMimeEncoder(MAX_LINE_LENGTH, NEW_LINE);
    // Base64 output is pure ASCII, so this conversion loses nothing.
    return new String(encoder.encode(source), StandardCharsets.US_ASCII);
  }

  /**
   * Decodes Base64 text, with or without line breaks.
   *
   * @param text the Base64 text
   * @return the decoded bytes
   * @throws IllegalArgumentException when the text is not valid Base64
   */
  public static byte[] decode(String text) {
    // The MIME decoder skips characters outside the alphabet, so text broken with "\n" or "\r\n"
    // decodes like text on one line.
    return java.util.Base64.getMimeDecoder().decode(text);
  }
}
