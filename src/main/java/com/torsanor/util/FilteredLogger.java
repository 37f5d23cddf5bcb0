package com.torsanor.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A log4j logger that masks given texts, such as passwords, in every message before it is logged.
 * Each {@link #getLogger(Class)} call returns a new filter with no replacements, so the
 * replacements registered by one user do not reach another.
 */
public class FilteredLogger {

  private final Logger logger;

  /**
   * Texts to mask, with their replacements, in the order they were added.
   */
  private final Map<String, String> replacements = new LinkedHashMap<String, String>();

  private FilteredLogger(Logger logger) {
    this.logger = logger;
  }

  /**
   * Returns a new filtered logger writing to the log4j logger of the given class.
   *
   * @param clazz the class whose logger is used.
   * @return the filtered logger, without replacements.
   */
  public static FilteredLogger getLogger(Class<?> clazz) {
    // A new instance on each call, so replacements never leak between users. The synchronized
    // methods guard the map.
    return new FilteredLogger(Logger.getLogger(clazz));
  }

  /**
   * Registers a text to be replaced in every message; a null or empty text is ignored.
   *
   * @param text the text to mask, e.g. a password.
   * @param replacement the text logged in its place.
   */
  public synchronized void addReplacement(String text, String replacement) {
    if (text != null && text.length() > 0) {
      // Adding a text again keeps its first place in the order and takes the new replacement.
      replacements.put(text, replacement == null ? "" : replacement);
    }
  }

  /**
   * Returns the message with all registered texts replaced.
   *
   * @param message the message.
   * @return the masked message; null for null.
   */
  public synchronized String filter(String message) {
    if (message == null) {
      return null;
    }
    String filtered = message;
    for (Map.Entry<String, String> entry : replacements.entrySet()) {
      // Applied in insertion order to the output of earlier replacements. With "secret" added
      // before "secretpw" and both masked as "***", "secretpw" becomes "***pw".
      filtered = StringUtils.replace(filtered, entry.getKey(), entry.getValue());
    }
    return filtered;
  }

  /**
   * Returns whether debug messages are logged.
   *
   * @return true if debug is enabled.
   */
  public boolean isDebugEnabled() {
    return logger.isDebugEnabled();
  }

  /**
   * Logs a masked debug message.
   *
   * @param message the message.
   */
  public void debug(String message) {
    // Filtering runs only when the level is enabled, so disabled messages cost no replacement
    // work.
    if (logger.isDebugEnabled()) {
      logger.debug(filter(message));
    }
  }

  /**
   * Logs a masked info message.
   *
   * @param message the message.
   */
  public void info(String message) {
    if (logger.isInfoEnabled()) {
      logger.info(filter(message));
    }
  }

  /**
   * Logs a masked error message; the message of the throwable is masked too, its stack trace is
   * left out.
   *
   * @param message the message.
   * @param throwable the cause, may be null.
   */
  public void error(String message, Throwable throwable) {
    String text = filter(message);
    if (throwable != null) {
      // Only the class name and message of the throwable are logged, both masked.
      text = text + ": " + filter(throwable.toString());
    }
    logger.error(text);
  }
}
