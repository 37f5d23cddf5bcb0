package com.torsanor.util;

import java.io.Serializable;

/**
 * A localizable text split into its bundle key and its plain text, as produced by
 * {@link I18N#splitStringToKeyAndString(String)}: "CLM00593|Rowid Object" holds the key "CLM00593"
 * and the text "Rowid Object"; a text without a key holds a null key.
 */
public class KeyStringHolder implements Serializable {

  /**
   * Fixed so serialized holders stay readable while the fields keep their names and types.
   */
  private static final long serialVersionUID = 1L;

  private String key;

  private String string;

  /**
   * Creates an empty holder.
   */
  public KeyStringHolder() {
  }

  /**
   * Creates a holder.
   *
   * @param key the bundle key, or null if the text has none.
   * @param string the plain text.
   */
  public KeyStringHolder(String key, String string) {
    this.key = key;
    this.string = string;
  }

  /**
   * Returns the bundle key.
   *
   * @return the key, or null if the text has none.
   */
  public String getKey() {
    return key;
  }

  /**
   * Sets the bundle key.
   *
   * @param key the key, or null.
   */
  public void setKey(String key) {
    this.key = key;
  }

  /**
   * Returns the plain text.
   *
   * @return the text.
   */
  public String getString() {
    return string;
  }

  /**
   * Sets the plain text.
   *
   * @param string the text.
   */
  public void setString(String string) {
    this.string = string;
  }

  /**
   * Returns the text in its stored form, "key|text", or the text alone when there is no key.
   */
  @Override
  public String toString() {
    // Splitting this text again gives the same key only for a key of three letters and five
    // digits. A key with a null text gives "KEY|null".
    return key == null ? string : key + "|" + string;
  }
}
