package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.DataType;
import com.valmeto.mdm.cs.steps.SipParseException;

import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers for the values of business entity filters: their wildcards and dates.
 * <p>
 * In a filter value '*' stands for any characters; in SQL LIKE patterns that is '%'. Dates are
 * given in the XML Schema forms: yyyy-MM-dd for DATE columns, yyyy-MM-dd'T'HH:mm:ss with optional
 * fraction and zone for TIMESTAMP columns.
 */
public final class CoFilterDataFilterParserHelper {

    /**
     * The wildcard for any characters in filter values.
     */
    public static final String BE_ANY_CHARS_WILDCARD = "*";

    /**
     * The wildcard for any characters in SQL LIKE patterns.
     */
    public static final String DB_ANY_CHARS_WILDCARD = "%";

    /**
     * Only shown in the error message; parsing itself goes through DatatypeConverter.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Static helpers only; no instances.
     */
    private CoFilterDataFilterParserHelper() {
    }

    /**
     * Tells whether a filter value holds a wildcard, so that it is compared with LIKE.
     *
     * @param value
     *            the filter value, may be null
     * @return true when the value contains '*'
     */
    public static boolean hasTextWildCard(String value) {
        // StringUtils.contains returns false for null, so a null value is never treated as a
        // pattern.
        return StringUtils.contains(value, BE_ANY_CHARS_WILDCARD);
    }

    /**
     * Turns the wildcards of a filter value into those of SQL LIKE.
     *
     * @param value
     *            the filter value
     * @return the LIKE pattern
     */
    public static String beToDbWildcard(String value) {
        // Only '*' is translated; a '%' or '_' already in the value keeps its LIKE meaning. A null
        // value stays null.
        return StringUtils.replace(value, BE_ANY_CHARS_WILDCARD, DB_ANY_CHARS_WILDCARD);
    }

    /**
     * Parses the date of a filter value for a DATE or TIMESTAMP column.
     *
     * @param value
     *            the date text
     * @param type
     *            the column type; TIMESTAMP takes a date and time, other types a date
     * @return the date
     * @throws SipParseException
     *             SIP-52065 when the text is not a date of that form
     */
    public static Date parseDate(String value, DataType type) throws SipParseException {
        // Any other type, including null, is parsed as a plain date.
        boolean timestamp = DataType.TIMESTAMP.equals(type);
        try {
            // Both take the XML Schema lexical forms. A value without a zone is read in the JVM's
            // default time zone.
            return timestamp ? DatatypeConverter.parseDateTime(value).getTime()
                    : DatatypeConverter.parseDate(value).getTime();
        } catch (IllegalArgumentException e) {
            // The message arguments are the value, the expected form and the parser's message, in
            // that order.
            throw new SipParseException("SIP-52065", e, new Object[] { value,
                    timestamp ? TIMESTAMP_FORMAT : DATE_FORMAT, e.getMessage() });
        }
    }
}
