package com.valmeto.search;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

/**
 * The date formats of the search index. Date fields of the index accept these formats and epoch
 * milliseconds (the form dates of indexed documents take); the same patterns serve both the
 * search server and {@link SimpleDateFormat}.
 */
public final class DateUtils {

    /**
     * Patterns accepted for dates, most precise first.
     */
    private static final String[] DATE_PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
        "yyyy-MM-dd'T'HH:mm:ssZ",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd"
    };

    private static final String EPOCH_MILLIS = "epoch_millis";

    private static final String UTC_PATTERN = DATE_PATTERNS[0];

    private DateUtils() {
    }

    /**
     * Returns the date formats of the index as the search server takes them, separated by "||",
     * e.g. for the "format" of a date field.
     *
     * @return the formats
     */
    public static String getDateFormats() {
        return StringUtils.join(DATE_PATTERNS, "||") + "||" + EPOCH_MILLIS;
    }

    /**
     * Parses a date in one of the index formats; letters are read in any case ("t" as "T"), and
     * a text of digits only is taken as epoch milliseconds. Dates without zone are read in the
     * server's time zone.
     *
     * @param value the date text
     * @return the date
     * @throws ParseException if the text is in none of the formats
     */
    public static Date convertToDate(String value) throws ParseException {
        if (StringUtils.isBlank(value)) {
            throw new ParseException("No date given", 0);
        }
        String text = value.trim().toUpperCase(Locale.ROOT);
        if (StringUtils.isNumeric(text)) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        throw new ParseException("Date " + value + " is in none of the formats " + getDateFormats(), 0);
    }

    /**
     * Formats a date in UTC in the first index format, e.g. "2020-01-01T00:00:00.000+0000".
     *
     * @param date the date
     * @return the text
     */
    public static String convertToUTCDateString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
