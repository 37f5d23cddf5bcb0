package com.torsanor.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date conversions and differences.
 */
public final class DateUtil {
  private static final long MILLIS_PER_SECOND = 1000L;
  private static final long MILLIS_PER_DAY = 24L * 60L * 60L * MILLIS_PER_SECOND;

  private DateUtil() {
  }

  /**
   * Returns the whole seconds from the second date to the first, that is first minus second.
   *
   * @param first the first date
   * @param second the second date
   * @return the seconds, negative when the first date is the earlier one
   */
  public static long secondsBetween(Date first, Date second) {
    // Long division truncates toward zero: 1999 ms gives 1, and -1999 ms gives -1, not -2.
    return (first.getTime() - second.getTime()) / MILLIS_PER_SECOND;
  }

  /**
   * Returns the whole days (24 hour periods) from the second date to the first, that is first
   * minus second.
   *
   * @param first the first date
   * @param second the second date
   * @return the days, negative when the first date is the earlier one
   */
  public static long daysBetween(Date first, Date second) {
    // Days are fixed 24-hour periods, not calendar days: 47 hours gives 1, and a 23-hour day
    // across a daylight saving change gives 0.
    return (first.getTime() - second.getTime()) / MILLIS_PER_DAY;
  }

  /**
   * Returns the current time as a SQL date.
   *
   * @return the current time
   */
  public static java.sql.Date getNowAsSqlDate() {
    // The java.sql.Date keeps the time of day in its milliseconds.
    return new java.sql.Date(System.currentTimeMillis());
  }

  /**
   * Converts a date to a timestamp.
   *
   * @param date the date, may be null
   * @return a timestamp of the same instant (keeping the nanoseconds of a timestamp), or null for
   *         null
   */
  public static Timestamp dateToTimestamp(Date date) {
    if (date == null) {
      return null;
    }
    // The constructor keeps only millisecond precision, so without the copy below nanos 123456789
    // would become 123000000.
    Timestamp timestamp = new Timestamp(date.getTime());
    if (date instanceof Timestamp) {
      timestamp.setNanos(((Timestamp) date).getNanos());
    }
    return timestamp;
  }

  /**
   * Returns a calendar set to the given date.
   *
   * @param date the date
   * @return a Gregorian calendar of the default time zone and locale set to the date
   */
  public static GregorianCalendar getGregorianCalendar(Date date) {
    // Uses the default time zone and locale of the JVM.
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    return calendar;
  }

  /**
   * Tells whether an object is a date.
   *
   * @param object the object, may be null
   * @return true when the object is a java.util.Date (or a subclass)
   */
  public static boolean isDate(Object object) {
    return object instanceof Date;
  }

  /**
   * Formats a date with the medium date and medium time styles of the default locale.
   *
   * @param date the date
   * @return the formatted date and time
   */
  public static String toMediumDateMediumTime(Date date) {
    // A new format on each call; DateFormat instances are not thread-safe, so one must not be
    // shared without locking.
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
  }
}
