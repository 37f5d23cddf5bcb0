/*
 * Shared base for the field filter helpers. It holds the node whose fields carry filter settings
 * and the table alias used in column references, and it declares addFieldFilters for subclasses.
 * Its static helpers serve both SQL building and in-memory checks. They parse and format dates as
 * ISO instants and fall back to the older "yyyy-MM-dd-HH:mm" local form. isFilterPassed tests one
 * record value against a field's configured operator and values.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.FieldImpl;
import com.valmeto.mdm.cs.server.invoker.Filter;
import com.valmeto.mdm.cs.steps.SipParseException;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.sif.message.Parameter;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Superclass for building field filters for different CO structures
 */
public abstract class FieldFiltersHelperBase {

  public static final String NULL_FIELD_FILTER = "";
  private COSimple<?, ?> node;
  private String tableAlias;

  public FieldFiltersHelperBase(COSimple<?, ?> node, String tableAlias) {
    this.node = node;
    this.tableAlias = tableAlias;
  }

  public COSimple<?, ?> getNode() {
    return node;
  }

  public String getTableAlias() {
    return tableAlias;
  }

  /**
   * Keeps values that are non-empty and are not the two-character string made of a pair of double
   * quotes. For example, "A", a pair of quotes and "B" reduce to "A" and "B".
   */
  protected List<String> getNonNullFilterValues(List<String> filterValues) {
    return filterValues.stream().filter(v ->
            StringUtils.isNotEmpty(v) && !"\"\"".equals(v)
    ).collect(Collectors.toList());
  }


  protected Parameter createParameter(String stringValue) {
    Parameter parameter = new Parameter();
    parameter.setStringValue(stringValue);
    return parameter;
  }

  /**
   * Abstract API for adding filter values to different queries
   */
  public abstract void addFieldFilters();



  /**
   * Tries an ISO instant first, then the old local pattern read in the JVM default zone. If both
   * fail, the error reports the first parser's failure, not the fallback's.
   */
  public static Date parseDate(String date) throws SipParseException {
    try {
      Instant instant = Instant.parse(date);
      return Date.from(instant);
    } catch (DateTimeParseException e) {
      try {
        return parseDateFallback(date);
      } catch (DateTimeParseException ex) {
        // The error arguments are the input, the expected ISO pattern and the first parser's
        // message.
        throw new SipParseException("SIP-52065",
                e, new Object[]{date, "yyyy-MM-dd'T'HH:mm:ss'Z'", e.getMessage()});
      }

    }
  }

  public static String formatDate(Date date) {
    // The result is always rendered in UTC with a trailing Z, so parseDate's first branch can read
    // it back.
    OffsetDateTime offsetDateTime = date.toInstant().atOffset(ZoneOffset.UTC);
    return offsetDateTime.format(DateTimeFormatter.ISO_INSTANT);
  }

  /**
   * Turns a stored date string into offset form in the JVM default zone. A string that matches
   * neither format is returned unchanged rather than raising an error.
   */
  public static String formatDate(String date) {
    try {
      ZonedDateTime zonedDateTime = Instant.parse(date).atZone(ZoneId.systemDefault());
      return zonedDateTime.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    } catch (DateTimeParseException e) {
      try {
        return formatDateFallback(date);
      } catch (DateTimeParseException ex) {
        return date;
      }
    }
  }

  /**
   * Passes when there is no filter or no configured values. Date fields holding Date values
   * compare by formatted forms. Other values compare by their trimmed toString, and null maps to
   * NULL_FIELD_FILTER so that a configured null marker matches missing values.
   */
  public static boolean isFilterPassed(Field field, Object value) {
    Filter filter = field.getFilter();
    if (filter != null) {
      Filter.Operator operator = filter.getOperator();
      Collection<String> configuredValues = filter.getValues();
      if (!configuredValues.isEmpty()) {
        if (field instanceof FieldImpl && "Date".equals(((FieldImpl) field).getCoField().getType()) &&
                value instanceof Date) {
          return isFilterDatePassed(configuredValues, operator, (Date) value);
        }
        String recordValue = value == null ? NULL_FIELD_FILTER : value.toString().trim();
        if (isUnexpectedFilterValue(configuredValues, operator, recordValue)) {
          return false;
        }
      }
    }
    return true;
  }

  private static boolean isFilterDatePassed(Collection<String> configuredValues, Filter.Operator operator, Date date) {
    // Uses the same XOR rule as isUnexpectedFilterValue, tried on both formatted forms. The old
    // form drops seconds, so any time within a listed minute matches.
    boolean filterPassed = true;
    // A date matches if either its ISO instant form or its old local form is listed.
    if ((configuredValues.contains(formatDate(date)) ||
            configuredValues.contains(formatDateFallback(date))) ^ (operator == Filter.Operator.IN)) {
      filterPassed = false;
    }
    return filterPassed;
  }

  private static boolean isUnexpectedFilterValue(Collection<String> configuredValues, Filter.Operator operator, String value) {
    // The XOR means a value fails under IN when it is not listed, and under any other operator
    // when it is listed. Example: IN with {"A"} and value "B": contains is false, the IN test is
    // true, the XOR is true, so the value is rejected.
    return configuredValues.contains(value) ^ (operator == Filter.Operator.IN);
  }

  /**
   * Parses date in the old format
   */
  @Deprecated
  private static Date parseDateFallback(String date) throws DateTimeParseException {
    LocalDateTime dateTime = LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd-HH:mm"));
    // The old form has no zone, so the JVM default zone decides the instant, and the result
    // depends on the server's zone setting.
    return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
  }

  /**
   * Formats date to the old format
   */
  @Deprecated
  private static String formatDateFallback(Date date) throws DateTimeParseException {
    ZonedDateTime zonedDateTime = date.toInstant().atZone(ZoneId.systemDefault());
    // Formats to minute precision, which matches the configured values written in the old form.
    return zonedDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH:mm"));
  }

  /**
   * Converts a date in the old format to ISO offset format
   */
  @Deprecated
  private static String formatDateFallback(String date) throws DateTimeParseException {
    ZonedDateTime zonedDateTime = LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd-HH:mm"))
            .atZone(ZoneId.systemDefault());
    return zonedDateTime.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
  }
}
