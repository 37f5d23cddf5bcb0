package com.quanotro.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import com.torsanor.util.I18N;

/**
 * Locale-aware number helpers. Numbers are parsed from and written to text in the number format
 * of a locale; methods without a locale use the server locale. Parsing is strict: the whole text,
 * apart from surrounding blanks, must be a number, or NumberFormatException is thrown. Written
 * text can always be parsed back with the same locale.
 */
public final class NumUtil {

    /**
     * Static helpers only; no instances.
     */
    private NumUtil() {
    }

    /**
     * Parses a number in the server locale into a BigDecimal.
     *
     * @param string the text to parse, may be null
     * @return the number, or null for null text
     * @throws NumberFormatException if the text is not a number
     */
    public static BigDecimal parseBigDecimal(String string) {
        return parseBigDecimal(string, getDefaultLocale());
    }

    /**
     * Parses a number in the given locale into a BigDecimal.
     *
     * @param string the text to parse, may be null
     * @param locale the locale whose number format the text uses
     * @return the number, or null for null text
     * @throws NumberFormatException if the text is not a number
     */
    public static BigDecimal parseBigDecimal(String string, Locale locale) {
        if (string == null) {
            return null;
        }
        Number number = parseNumber(string, locale);
        if (!(number instanceof BigDecimal)) {
            // Not-a-number and infinity have no BigDecimal value.
            throw new NumberFormatException(string);
        }
        return (BigDecimal) number;
    }

    /**
     * Converts a value into a BigDecimal: numbers by their value, anything else by parsing its
     * text in the server locale.
     *
     * @param value the value to convert, may be null
     * @return the number, or null for a null value
     * @throws NumberFormatException if the text is not a number
     */
    public static BigDecimal parseBigDecimal(Object value) {
        return parseBigDecimal(value, getDefaultLocale());
    }

    /**
     * Converts a value into a BigDecimal: numbers by their value, anything else by parsing its
     * text in the given locale.
     *
     * @param value the value to convert, may be null
     * @param locale the locale whose number format a text value uses
     * @return the number, or null for a null value
     * @throws NumberFormatException if the value is not a number
     */
    public static BigDecimal parseBigDecimal(Object value, Locale locale) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            // The decimal text of the number keeps float and double values as they print, so
            // 0.7f gives 0.7 rather than its binary expansion.
            return new BigDecimal(value.toString());
        }
        return parseBigDecimal(value.toString(), locale);
    }

    /**
     * Converts a value into a Double: numbers by their value, anything else by parsing its text in
     * the server locale or, failing that, as {@link Double#valueOf(String)} reads it (such as
     * "1e5"), so that every text com.torsanor.util.NumUtil.isDouble accepts can be converted.
     *
     * @param value the value to convert, may be null
     * @return the number, or null for a null value
     * @throws NumberFormatException if the value is not a number
     */
    public static Double parseDouble(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // A BigDecimal beyond the double range gives infinity here rather than an exception.
            return Double.valueOf(((Number) value).doubleValue());
        }
        String text = value.toString();
        try {
            // The locale format is tried first, so in a comma-decimal locale "1,5" reads as 1.5.
            // Text such as "Infinity", which the locale format does not read, falls through to
            // Double.valueOf.
            return Double.valueOf(parseNumber(text, getDefaultLocale()).doubleValue());
        } catch (NumberFormatException e) {
            // If this also fails, its NumberFormatException is the one the caller sees.
            return Double.valueOf(text);
        }
    }

    /**
     * Parses a number in the server locale into a float or, failing that, as
     * {@link Float#parseFloat(String)} reads it, like {@link #parseDouble(Object)}.
     *
     * @param string the text to parse
     * @return the number
     * @throws NumberFormatException if the text is null or not a number
     */
    public static float parseFloat(String string) {
        // Float.parseFloat throws NullPointerException for null, so null is turned into a
        // NumberFormatException here.
        if (string == null) {
            throw new NumberFormatException("null");
        }
        try {
            // The exact BigDecimal is rounded to the nearest float, so long decimal text loses
            // precision.
            return parseNumber(string, getDefaultLocale()).floatValue();
        } catch (NumberFormatException e) {
            return Float.parseFloat(string);
        }
    }

    /**
     * Parses an integer written without grouping or decimals, such as "-42".
     *
     * @param string the text to parse
     * @return the number
     * @throws NumberFormatException if the text is null or not an integer in the long range
     */
    public static long longValue(String string) {
        if (string == null) {
            throw new NumberFormatException("null");
        }
        // Long.parseLong rejects surrounding blanks, so they are trimmed here. Grouped text such
        // as "1,000" is still rejected.
        return Long.parseLong(string.trim());
    }

    /**
     * Tells whether a text is a number in the server locale.
     *
     * @param string the text to check
     * @return true if the text can be parsed
     */
    public static boolean isDouble(String string) {
        return isDouble(string, getDefaultLocale());
    }

    /**
     * Tells whether a text is a number in the given locale.
     *
     * @param string the text to check
     * @param locale the locale whose number format the text uses
     * @return true if the text can be parsed
     */
    public static boolean isDouble(String string, Locale locale) {
        if (string == null) {
            return false;
        }
        try {
            // No Double.valueOf fallback here, so this can reject text that parseDouble accepts,
            // such as "Infinity".
            parseNumber(string, locale);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Tells whether a value is a number with a fractional part type: BigDecimal, Double or Float.
     *
     * @param value the value to check, may be null
     * @return true for a decimal number
     */
    public static boolean isDecimal(Object value) {
        // Integer, Long and BigInteger count as not decimal.
        return (value instanceof BigDecimal) || (value instanceof Double) || (value instanceof Float);
    }

    /**
     * Writes a decimal number (see isDecimal) as text in the server locale, without grouping.
     *
     * @param value the decimal number
     * @return the text
     * @throws IllegalArgumentException if the value is not a decimal number
     */
    public static String localizeDecimal(Object value) {
        if (!isDecimal(value)) {
            throw new IllegalArgumentException("Not a decimal number: " + value);
        }
        return localize((Number) value);
    }

    /**
     * Writes a number as text in the server locale, without grouping.
     *
     * @param number the number, may be null
     * @return the text, or null for a null number
     */
    public static String localize(Number number) {
        return localize(number, getDefaultLocale());
    }

    /**
     * Writes a number as text in the given locale, without grouping. A BigDecimal keeps all its
     * decimals, including trailing zeros of its scale.
     *
     * @param number the number, may be null
     * @param locale the locale whose number format to use
     * @return the text, or null for a null number
     */
    public static String localize(Number number, Locale locale) {
        return format(number, locale, false);
    }

    /**
     * Writes a BigDecimal as plain text in the given locale: no exponent and no grouping, so
     * 1E+3 gives "1000".
     *
     * @param number the number, may be null
     * @param locale the locale whose number format to use
     * @return the text, or null for a null number
     */
    public static String localizeToPlainString(BigDecimal number, Locale locale) {
        return format(number, locale, false);
    }

    /**
     * Writes a BigDecimal for display in the server locale, with grouping separators.
     *
     * @param number the number, may be null
     * @return the text, or null for a null number
     */
    public static String localizeForDisplay(BigDecimal number) {
        return format(number, getDefaultLocale(), true);
    }

    /**
     * Formats a number in the number format of a locale. Decimals are never rounded away.
     */
    private static String format(Number number, Locale locale, boolean grouping) {
        if (number == null) {
            return null;
        }
        DecimalFormat format = getFormat(locale);
        // Every call gets a new format, so setting grouping here cannot affect another call.
        format.setGroupingUsed(grouping);
        // DecimalFormat keeps 3 fraction digits by default, so 1.23456 would print as "1.235".
        // With no maximum, nothing is rounded.
        format.setMaximumFractionDigits(Integer.MAX_VALUE);
        if (number instanceof BigDecimal) {
            // The minimum equals the scale, so trailing zeros are kept: 2.50 with scale 2 prints
            // as "2.50". A negative scale, as in 1E+3 (scale -3), is raised to 0 and prints as
            // "1000".
            format.setMinimumFractionDigits(Math.max(0, ((BigDecimal) number).scale()));
        }
        return format.format(number);
    }

    /**
     * Parses text in the number format of a locale. Decimal text gives a BigDecimal; not-a-number
     * and infinity give a Double.
     */
    private static Number parseNumber(String string, Locale locale) {
        // Surrounding blanks are allowed. Text that is blank apart from them is rejected with its
        // own message.
        String text = string.trim();
        if (text.length() == 0) {
            throw new NumberFormatException("Empty number: \"" + string + "\"");
        }
        DecimalFormat format = getFormat(locale);
        // Decimal text is kept exactly: "0.1" gives exactly 0.1, not the nearest double.
        format.setParseBigDecimal(true);
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text, position);
        // parse stops at the first character it cannot read and returns the number read so far.
        // For "12abc" it gives 12 with index 2, so comparing the index to the length rejects
        // trailing text.
        if (number == null || position.getIndex() != text.length()) {
            throw new NumberFormatException("Not a number: \"" + string + "\"");
        }
        return number;
    }

    /**
     * Returns a new decimal format for a locale; formats are not thread-safe, so none is shared.
     */
    private static DecimalFormat getFormat(Locale locale) {
        // A null locale falls back to the server locale.
        NumberFormat format = NumberFormat.getInstance(locale == null ? getDefaultLocale() : locale);
        if (format instanceof DecimalFormat) {
            return (DecimalFormat) format;
        }
        // NumberFormat.getInstance does not promise a DecimalFormat for every locale, so English
        // is used when it returns another kind.
        return (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
    }

    /**
     * The locale used by the methods that take none.
     */
    private static Locale getDefaultLocale() {
        return I18N.getServerLocale();
    }
}
