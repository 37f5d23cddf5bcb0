package com.quanotro.common.util;

import java.util.Collection;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * String helpers shared by the server: emptiness checks, rowid padding, trimming and the
 * conversion of properties from their stored "key=value;" form. pad, replace, leftTrim,
 * trimLength, findWord and addToStringList follow the same rules as com.torsanor.util.StringUtil;
 * isEmpty does not trim, unlike that class.
 */
public final class StringUtil {

    /**
     * Length of a rowid column; rowids are stored blank-padded to this length.
     */
    private static final int ROWID_LENGTH = 14;

    /**
     * Static helpers only; no instances.
     */
    private StringUtil() {
    }

    /**
     * Tells whether a string is null or has no characters. A string of blanks is not empty.
     *
     * @param string the string to check
     * @return true if the string is null or ""
     */
    public static boolean isEmpty(String string) {
        // A string of blanks such as " " counts as not empty.
        return string == null || string.length() == 0;
    }

    /**
     * Pads a rowid with trailing blanks to the 14 characters of a rowid column, after trimming it.
     *
     * @param rowid the rowid, may be null
     * @return the padded rowid, or null for a null rowid
     */
    public static String padRowid(String rowid) {
        if (rowid == null) {
            return null;
        }
        // The rowid is trimmed first so that an already padded rowid stays at 14 characters.
        // Rowids longer than 14 come back unchanged.
        return pad(rowid.trim(), ROWID_LENGTH);
    }

    /**
     * Appends blanks to a string up to the given length; longer strings are returned unchanged.
     *
     * @param string the string to pad, may be null
     * @param length the minimum length of the result
     * @return the padded string, or null for a null string
     */
    public static String pad(String string, int length) {
        if (string == null) {
            return null;
        }
        return StringUtils.rightPad(string, length);
    }

    /**
     * Removes trailing blanks and other characters up to the space character.
     *
     * @param string the string to trim, may be null
     * @return the trimmed string, or null for a null string
     */
    public static String rtrim(String string) {
        if (string == null) {
            return null;
        }
        int end = string.length();
        // Every character up to U+0020 counts as a blank, including tabs and line breaks, so "ab\t
        // \n" gives "ab".
        while (end > 0 && string.charAt(end - 1) <= ' ') {
            end--;
        }
        return string.substring(0, end);
    }

    /**
     * Replaces every occurrence of a text, from left to right; matches do not overlap and the
     * replacement text is not searched again.
     *
     * @param source the text to search
     * @param toReplace the text to find
     * @param toReplaceWith the replacement
     * @return the text with all occurrences replaced, or null for a null text
     */
    public static String replace(String source, String toReplace, String toReplaceWith) {
        // StringUtils.replace returns the source unchanged when toReplace is null or empty or
        // toReplaceWith is null.
        return StringUtils.replace(source, toReplace, toReplaceWith);
    }

    /**
     * Removes one leading occurrence of a text.
     *
     * @param string the string to trim
     * @param stringToRemove the prefix to remove
     * @return the string without that prefix, or the string itself if it does not start with it
     */
    public static String leftTrim(String string, String stringToRemove) {
        // Only one prefix is removed: "aab" without "a" gives "ab".
        return StringUtils.removeStart(string, stringToRemove);
    }

    /**
     * Cuts a string to at most the given number of leading characters.
     *
     * @param string the string to cut, may be null
     * @param maximumLength the maximum length
     * @return the cut string, or null for a null string
     */
    public static String trimLength(String string, int maximumLength) {
        // A negative maximum gives "", not an exception.
        return StringUtils.left(string, maximumLength);
    }

    /**
     * Lowercases the first character, as for a bean property or element name made from a type
     * name.
     *
     * @param string the string to convert, may be null
     * @return the string with a lowercase first character
     */
    public static String firstCharToLowerCase(String string) {
        if (string == null || string.length() == 0) {
            return string;
        }
        return Character.toLowerCase(string.charAt(0)) + string.substring(1);
    }

    /**
     * Finds the first occurrence of a text that stands as a whole word: at each end it touches
     * either the end of the source or a single space. Punctuation, tabs and newlines are not word
     * boundaries.
     *
     * @param source the text to search
     * @param wordToFind the word to find
     * @return the index of the word, or -1
     */
    public static int findWord(String source, String wordToFind) {
        // Neither source nor wordToFind may be null.
        int searchPos = 0;
        int wordPos = source.indexOf(wordToFind, searchPos);
        while (wordPos != -1) {
            int wordEnd = wordPos + wordToFind.length();
            boolean startsOnBoundary = wordPos == 0 || source.charAt(wordPos - 1) == ' ';
            boolean endsOnBoundary = wordEnd >= source.length() || source.charAt(wordEnd) == ' ';
            if (startsOnBoundary && endsOnBoundary) {
                return wordPos;
            }
            // The search resumes after the rejected match. The + 1 keeps an empty word from
            // matching the same position forever. For "ab" in "xab ab", the match at 1 is rejected
            // and the one at 4 is found.
            searchPos = Math.max(wordEnd, wordPos + 1);
            wordPos = source.indexOf(wordToFind, searchPos);
        }
        return -1;
    }

    /**
     * Tells whether a collection holds a string equal to the given one, ignoring case.
     *
     * @param strings the strings to search, may be null
     * @param string the string to find
     * @return true if an equal string is found
     */
    public static boolean containsIgnoreCase(Collection<String> strings, String string) {
        if (strings == null) {
            return false;
        }
        for (String element : strings) {
            // A null element matches only a null string.
            if (element == null ? string == null : element.equalsIgnoreCase(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the control characters that a database character column cannot store, keeping tabs,
     * line feeds and carriage returns.
     *
     * @param string the value to clean, may be null
     * @return the cleaned value, or null for a null value
     */
    public static String cleanStringForDatabase(String string) {
        if (string == null) {
            return null;
        }
        StringBuilder cleaned = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            char character = string.charAt(i);
            // isISOControl covers U+0000 to U+001F and U+007F to U+009F, and only tab, line feed
            // and carriage return are kept from those ranges.
            if (!Character.isISOControl(character) || character == '\t' || character == '\n' || character == '\r') {
                cleaned.append(character);
            }
        }
        return cleaned.toString();
    }

    /**
     * Appends an item to a delimited list; no delimiter is added to an empty list.
     *
     * @param list the list so far
     * @param itemToAdd the item to append
     * @param delimiter the separator between items
     * @return the extended list
     */
    public static String addToStringList(String list, String itemToAdd, String delimiter) {
        // list must not be null. Starting from "": ("", "a", ",") gives "a", then ("a", "b", ",")
        // gives "a,b".
        return list + (list.length() == 0 ? "" : delimiter) + itemToAdd;
    }

    /**
     * Reads properties from the form written by com.torsanor.util.StringUtil#propertiesToString:
     * "key=value;" entries, where a "=" inside a value is doubled. The key ends at the first "=",
     * the value at the next ";". Entries without a "=" are ignored.
     *
     * @param propertyList the stored properties, may be null
     * @return the properties; empty for a null or empty string
     */
    public static Properties propertiesFromString(String propertyList) {
        Properties properties = new Properties();
        if (propertyList == null) {
            return properties;
        }
        int position = 0;
        int length = propertyList.length();
        while (position < length) {
            // Only "=" is doubled in stored values, so any ";" ends the entry.
            int entryEnd = propertyList.indexOf(';', position);
            if (entryEnd < 0) {
                entryEnd = length;
            }
            // The key ends at the first "=", so a key cannot contain one. A "=" found beyond this
            // entry's ";" belongs to a later entry, and this entry is then skipped.
            int keyEnd = propertyList.indexOf('=', position);
            if (keyEnd >= 0 && keyEnd < entryEnd) {
                String key = propertyList.substring(position, keyEnd);
                String value = propertyList.substring(keyEnd + 1, entryEnd);
                // Doubled equals signs are undone in the value only: "a=x==y;" gives key "a" with
                // value "x=y".
                properties.setProperty(key, StringUtils.replace(value, "==", "="));
            }
            // Skipping past the ";" moves to the next entry. A last entry without ";" ends at the
            // text length, which ends the loop.
            position = entryEnd + 1;
        }
        return properties;
    }
}
