package com.valmeto.mdm.localeUtil;

import com.torsanor.util.I18N;
import com.torsanor.util.KeyStringHolder;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Localizes the texts that the seed of a database carries in English, with the texts of the
 * bundle {@link I18N#DB_COLUMN_BUNDLE_NAME}. A text is either keyed, as in "CLM00593|Rowid Object",
 * or plain English, whose key is found through the reverse map of the English bundle.
 */
public final class LocalizeStringUtil {

    private static final Logger LOG = Logger.getLogger(LocalizeStringUtil.class);

    /** separator between the key and the text of a keyed text */
    private static final String KEY_SEPARATOR = "|";

    /**
     * Bundles are looked up in the requested locale and the base bundle only, as {@link I18N} does.
     */
    private static final ResourceBundle.Control CONTROL =
        ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    /**
     * One reverse map per locale, built on first use and kept for the life of the class.
     */
    private static final Map<Locale, Map<String, String>> REVERSE_MAPS = new ConcurrentHashMap<Locale, Map<String, String>>();

    private LocalizeStringUtil() {
    }

    /**
     * Parses a locale given as text, such as "en", "en_US" or "fr_CA".
     *
     * @param locale the locale text
     * @return the locale
     * @throws IllegalArgumentException if the text is not a locale
     */
    public static Locale getLocale(String locale) {
        return LocaleUtils.toLocale(locale);
    }

    /**
     * Returns the reverse map of the bundle of a locale: each text of the bundle mapped to its key.
     * The map is empty when the locale has no texts.
     *
     * @param locale the locale
     * @return the texts of the locale and their keys; not modifiable
     */
    public static Map<String, String> getReverseMap(Locale locale) {
        Map<String, String> reverseMap = REVERSE_MAPS.get(locale);
        // Two threads may both build the map for a locale. They build the same content, and the
        // later put is kept.
        if (reverseMap == null) {
            reverseMap = new HashMap<String, String>();
            ResourceBundle bundle = getBundle(locale);
            if (bundle != null) {
                for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
                    String key = keys.nextElement();
                    // When two keys share a text, the one the enumeration gives last wins, and
                    // that order is not defined.
                    reverseMap.put(bundle.getString(key), key);
                }
            }
            // Unmodifiable because the same cached map is handed to every caller.
            reverseMap = Collections.unmodifiableMap(reverseMap);
            REVERSE_MAPS.put(locale, reverseMap);
        }
        return reverseMap;
    }

    /**
     * Returns the text of a locale for an English text. The key of the text is its own key when it
     * is keyed ("CLM00593|Rowid Object"), or else the key of the same English text in the English
     * bundle. A text whose key has no text in the locale keeps its own text.
     *
     * @param locale the locale to localize to
     * @param text the keyed or plain English text
     * @param keepKey true to return the localized text with its key in front ("CLM00593|..."), as
     *        stored in the repository; a text without key is returned without key
     * @return the localized text
     */
    public static String getLocalizeString(Locale locale, String text, boolean keepKey) {
        if (text == null) {
            return null;
        }
        KeyStringHolder holder = I18N.splitStringToKeyAndString(text);
        String key = holder.getKey();
        String plainText = holder.getString();
        if (key == null) {
            // A plain text gets its key from the English bundle, e.g. "Rowid Object" finds
            // "CLM00593" when that is its English text.
            key = getReverseMap(Locale.ENGLISH).get(plainText);
        }
        if (key == null) {
            // With no key found, the text comes back as it is and without a key, whatever keepKey
            // says.
            return plainText;
        }
        String localized = plainText;
        ResourceBundle bundle = getBundle(locale);
        // containsKey also looks in the base bundle, so a key missing from the locale file takes
        // the base text.
        if (bundle != null && bundle.containsKey(key)) {
            localized = bundle.getString(key);
        }
        return keepKey ? key + KEY_SEPARATOR + localized : localized;
    }

    /**
     * Pads a string on the left to a length, e.g. frontPad("41", 4, '0') gives "0041". A string
     * at least that long is returned as it is.
     *
     * @param str the string
     * @param length the length to reach
     * @param padChar the character to pad with
     * @return the padded string
     */
    public static String frontPad(String str, int length, char padChar) {
        // A null str gives null.
        return StringUtils.leftPad(str, length, padChar);
    }

    private static ResourceBundle getBundle(Locale locale) {
        try {
            // This class's own loader finds the bundle on this module's class path, whatever the
            // calling thread's context loader is.
            return ResourceBundle.getBundle(I18N.DB_COLUMN_BUNDLE_NAME, locale, LocalizeStringUtil.class.getClassLoader(), CONTROL);
        } catch (MissingResourceException e) {
            LOG.debug("No bundle " + I18N.DB_COLUMN_BUNDLE_NAME + " for " + locale);
            // Null makes getLocalizeString keep the English text and getReverseMap return an empty
            // map.
            return null;
        }
    }
}
