package com.torsanor.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Localized strings of the server. Texts are read from the resource bundle {@link #BUNDLE_NAME} in
 * the server locale ({@link #getServerLocale()}), or in English for {@link #getEnglishString(String)}.
 * Display names stored in the repository may carry a bundle key in front of their text, as in
 * "CLM00593|Rowid Object"; such keys are looked up in the bundle {@link #DB_COLUMN_BUNDLE_NAME}.
 */
public class I18N {

  private static final Logger LOG = Logger.getLogger(I18N.class);

  /**
   * Base name of the bundle of server strings.
   */
  public static final String BUNDLE_NAME = "resources.cmxserver_strings";

  /**
   * Base name of the bundle of the texts of keyed display names.
   */
  public static final String DB_COLUMN_BUNDLE_NAME = "resources.cmxserver_db_column_strings";

  /**
   * A keyed display name: three letters and five digits, a bar, then the text.
   */
  private static final Pattern KEY_AND_STRING = Pattern.compile("([a-zA-Z]{3}\\d{5})\\|(.*)", Pattern.DOTALL);

  /**
   * Bundles are looked up in the requested locale and the base bundle only, without falling back
   * to the JVM default locale.
   */
  private static final ResourceBundle.Control CONTROL =
    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

  /**
   * volatile is needed for the double-checked locking below, so other threads never see a
   * half-built instance.
   */
  private static volatile I18N instance;

  private I18N() {
  }

  /**
   * Returns the shared instance.
   *
   * @return the instance.
   * @throws MissingResourceException if the bundle of server strings cannot be found.
   */
  public static I18N getInstance() {
    if (instance == null) {
      synchronized (I18N.class) {
        if (instance == null) {
          // fails with MissingResourceException when the bundle is not on the classpath
          ResourceBundle.getBundle(BUNDLE_NAME, getServerLocale(), I18N.class.getClassLoader(), CONTROL);
          // The bundle probe above comes before the assignment. A missing bundle throws on every
          // call and leaves instance null, so later calls try again.
          instance = new I18N();
        }
      }
    }
    return instance;
  }

  /**
   * Returns the locale of the server, in which strings, numbers and dates are presented.
   *
   * @return the server locale.
   */
  public static Locale getServerLocale() {
    // The JVM default locale. With the no-fallback control, a locale without its own file uses the
    // base bundle.
    return Locale.getDefault();
  }

  /**
   * Returns the string of a key in the server locale.
   *
   * @param key the bundle key.
   * @return the localized string; the key itself if the bundle has no such key; null for a null key.
   */
  public String getString(String key) {
    return lookup(BUNDLE_NAME, getServerLocale(), key, key);
  }

  /**
   * Returns the English string of a key.
   *
   * @param key the bundle key.
   * @return the English string; the key itself if the bundle has no such key; null for a null key.
   */
  public String getEnglishString(String key) {
    // With no English file, the no-fallback control gives the base bundle, never the default
    // locale.
    return lookup(BUNDLE_NAME, Locale.ENGLISH, key, key);
  }

  /**
   * Returns the string of a key in the server locale with its {0}, {1}, ... placeholders replaced by
   * the given arguments.
   *
   * @param key the bundle key.
   * @param arguments the values of the placeholders.
   * @return the formatted string.
   */
  public String getParametrizedString(String key, Object... arguments) {
    String pattern = getString(key);
    // getString returns null only for a null key. A missing key is returned as the key itself and
    // then parsed as a MessageFormat pattern.
    return pattern == null ? null : getFormattedString(pattern, arguments);
  }

  /**
   * Returns the localized text of a display name. A display name with a key ("CLM00593|Rowid
   * Object") gives the text of the key in the server locale, or its own text when the key is not
   * in the bundle; a display name without a key is returned as it is.
   *
   * @param displayName the display name as stored.
   * @return the text to display.
   */
  public String getDBColumnBundleStringIfFound(String displayName) {
    if (displayName == null) {
      return null;
    }
    KeyStringHolder holder = splitStringToKeyAndString(displayName);
    if (holder.getKey() == null) {
      return displayName;
    }
    // The fallback is the text part, so "CLM00593|Rowid Object" with an unknown key shows "Rowid
    // Object".
    return lookup(DB_COLUMN_BUNDLE_NAME, getServerLocale(), holder.getKey(), holder.getString());
  }

  /**
   * Returns the string of a key in the server locale.
   *
   * @param key the bundle key.
   * @return the localized string, see {@link #getString(String)}.
   */
  public static String string(String key) {
    return getInstance().getString(key);
  }

  /**
   * Returns the string of a key in the server locale with its placeholders replaced.
   *
   * @param key the bundle key.
   * @param arguments the values of the placeholders.
   * @return the formatted string, see {@link #getParametrizedString(String, Object...)}.
   */
  public static String stringf(String key, Object... arguments) {
    return getInstance().getParametrizedString(key, arguments);
  }

  /**
   * Replaces the {0}, {1}, ... placeholders of a pattern by the given arguments, in the server locale.
   *
   * @param pattern a {@link MessageFormat} pattern.
   * @param arguments the values of the placeholders.
   * @return the formatted string.
   */
  public static String getFormattedString(String pattern, Object... arguments) {
    // MessageFormat treats a single quote as an escape: "can't {0}" loses the quote and leaves {0}
    // unreplaced. Bundle texts need "can''t".
    return new MessageFormat(pattern, getServerLocale()).format(arguments);
  }

  /**
   * Formats a printf-style format string ("%s") with the given arguments.
   *
   * @param format the format string.
   * @param arguments the arguments.
   * @return the formatted string.
   */
  public static String stringPrintFormat(String format, Object... arguments) {
    // Placeholders here are %s, not {0}, and the server locale is not passed.
    return String.format(format, arguments);
  }

  /**
   * Splits a display name into its bundle key and its text: "CLM00593|Rowid Object" gives the key
   * "CLM00593" and the text "Rowid Object"; any other string gives a null key and the whole string.
   *
   * @param displayName the display name.
   * @return the key and text.
   */
  public static KeyStringHolder splitStringToKeyAndString(String displayName) {
    if (displayName != null) {
      Matcher matcher = KEY_AND_STRING.matcher(displayName);
      // matches() needs the whole string, so exactly three letters and five digits: "CLM0059|x"
      // has no key. "CLM00593|a|b" gives the text "a|b", and DOTALL lets the text span lines.
      if (matcher.matches()) {
        return new KeyStringHolder(matcher.group(1), matcher.group(2));
      }
    }
    return new KeyStringHolder(null, displayName);
  }

  /**
   * Looks a key up in a bundle; returns the fallback when the bundle or the key is missing.
   */
  private static String lookup(String bundleName, Locale locale, String key, String fallback) {
    // A null key returns null before the lookup, because bundle.getString(null) throws
    // NullPointerException rather than MissingResourceException.
    if (key == null) {
      return null;
    }
    try {
      // ResourceBundle caches loaded bundles, so a lookup on each call does not reread the files.
      ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale, I18N.class.getClassLoader(), CONTROL);
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      // a display name whose key has no text is expected; a missing server string is not
      if (BUNDLE_NAME.equals(bundleName)) {
        // A missing server string is logged at warn level; a missing display name key only at
        // debug level.
        LOG.warn("No string for key '" + key + "' in " + bundleName + " (" + locale + ")");
      } else if (LOG.isDebugEnabled()) {
        LOG.debug("No string for key '" + key + "' in " + bundleName + " (" + locale + ")");
      }
      return fallback;
    }
  }
}
