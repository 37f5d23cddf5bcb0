package com.quanotro.sif.message;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * A typed value passed with a request, e.g. a value bound to a placeholder of a filter criteria.
 * <p>
 * Values are kept in one of the types the server binds: String, BigInteger, BigDecimal, Boolean
 * or Date. Other numbers are converted when they are set: whole numbers to BigInteger, floating
 * point numbers to BigDecimal (through their text, so 0.1 stays 0.1). The typed getters return the
 * value converted to their type, or null when it cannot be converted.
 */
public class Parameter implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The value, in one of the bound types. */
    private Object value;

    /**
     * Creates a parameter without a value.
     */
    public Parameter() {
    }

    /**
     * Creates a parameter with a value.
     *
     * @param value
     *            the value; numbers are converted as described on the class
     */
    public Parameter(Object value) {
        // Goes through setValue so a value passed here is normalized the same way.
        setValue(value);
    }

    /**
     * Returns the value.
     *
     * @return the value, or null
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value
     *            the value; numbers are converted as described on the class
     */
    public void setValue(Object value) {
        // Integer 5 is stored as BigInteger 5 and Double 0.1 as BigDecimal 0.1, so the typed
        // getters see only the bound types.
        this.value = normalize(value);
    }

    /**
     * Sets the value, converted to the given column data type.
     *
     * @param value
     *            the value
     * @param dataType
     *            the data type name, e.g. "VARCHAR", "NUMBER", "INT" or "DATE" (case is ignored);
     *            an unknown name keeps the value as {@link #setValue(Object)} does
     */
    public void setValue(Object value, String dataType) {
        // Normalizes first, then converts only for the listed type names. When a conversion fails,
        // the normalized value is kept rather than cleared.
        this.value = convert(value, dataType);
    }

    /**
     * Returns the value as text.
     *
     * @return the value as text, or null when there is no value
     */
    public String getStringValue() {
        return toStringValue(value);
    }

    /**
     * Sets a text value.
     *
     * @param stringValue
     *            the value
     */
    public void setStringValue(String stringValue) {
        // Stored as text even when it reads as a number; getBigIntegerValue and getBigDecimalValue
        // parse it on each call.
        this.value = stringValue;
    }

    /**
     * Returns the value as a whole number.
     *
     * @return the value, or null when there is none or it is not a whole number
     */
    public BigInteger getBigIntegerValue() {
        return toBigInteger(value);
    }

    /**
     * Sets a whole number value.
     *
     * @param bigIntegerValue
     *            the value
     */
    public void setBigIntegerValue(BigInteger bigIntegerValue) {
        this.value = bigIntegerValue;
    }

    /**
     * Returns the value as a decimal number.
     *
     * @return the value, or null when there is none or it is not a number
     */
    public BigDecimal getBigDecimalValue() {
        return toBigDecimal(value);
    }

    /**
     * Returns the value as a boolean.
     *
     * @return the value, or null when there is none or it is not a boolean
     */
    public Boolean getBooleanValue() {
        return toBoolean(value);
    }

    /**
     * Returns the value as a date.
     *
     * @return the value, or null when there is none or it is not a date
     */
    public Date getDateValue() {
        return toDate(value);
    }

    /**
     * Sets a date value.
     *
     * @param dateValue
     *            the value
     */
    public void setDateValue(Date dateValue) {
        this.value = dateValue;
    }

    /**
     * Converts a value to one of the bound types: whole numbers to BigInteger, floating point
     * numbers to BigDecimal; other values are kept.
     */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            // Widening through long is exact for these four types.
            return BigInteger.valueOf(((Number) value).longValue());
        }
        if (value instanceof Double || value instanceof Float) {
            // Going through toString keeps the decimal text: Double 0.1 gives 0.1, not the
            // 0.1000000000000000055... that new BigDecimal(double) would give. NaN and the
            // infinities have no BigDecimal form and make this throw NumberFormatException.
            return new BigDecimal(value.toString());
        }
        return value;
    }

    /**
     * Converts a value to the type that the given column data type is bound as.
     */
    static Object convert(Object value, String dataType) {
        Object normalized = normalize(value);
        if (normalized == null || dataType == null) {
            return normalized;
        }
        // Trimmed and upper-cased, so " varchar " matches like "VARCHAR".
        String type = dataType.trim().toUpperCase();
        if (type.equals("INT") || type.equals("INTEGER") || type.equals("IDENTITY")) {
            BigInteger number = toBigInteger(normalized);
            // "12" becomes 12, while BigDecimal 2.5 is not whole and stays 2.5.
            return number != null ? number : normalized;
        }
        if (type.equals("NUMBER") || type.equals("DECIMAL")) {
            BigDecimal number = toBigDecimal(normalized);
            return number != null ? number : normalized;
        }
        // Matches CHAR, VARCHAR, NCHAR and NVARCHAR by suffix. Other names, DATE included, keep
        // the value; text is not turned into a date.
        if (type.endsWith("CHAR") || type.equals("CLOB")) {
            return toStringValue(normalized);
        }
        return normalized;
    }

    /**
     * Returns the text form of a value: BigDecimal without exponent, others by toString.
     */
    static String toStringValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            // toPlainString keeps the value out of exponent form: a BigDecimal of 1E+3 gives
            // "1000".
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    /**
     * Returns a value as a whole number, or null when it is not one.
     */
    static BigInteger toBigInteger(Object value) {
        if (value instanceof BigInteger) {
            return (BigInteger) value;
        }
        if (value instanceof BigDecimal) {
            try {
                // The conversion is exact only: 5.00 gives 5, while 5.5 throws here and yields
                // null.
                return ((BigDecimal) value).toBigIntegerExact();
            } catch (ArithmeticException e) {
                return null;
            }
        }
        if (value instanceof Number) {
            return BigInteger.valueOf(((Number) value).longValue());
        }
        // Blank text is no number and yields null. Surrounding spaces are trimmed, so " 42 " gives
        // 42, while "4.0" yields null.
        if (value instanceof String && StringUtils.isNotBlank((String) value)) {
            try {
                return new BigInteger(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns a value as a decimal number, or null when it is not a number.
     */
    static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof String && StringUtils.isNotBlank((String) value)) {
            try {
                return new BigDecimal(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns a value as a boolean: a number is true when it is not 0, a text is read as
     * "true"/"false", "yes"/"no", "y"/"n", "on"/"off" or "1"/"0".
     */
    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return Boolean.valueOf(((Number) value).intValue() != 0);
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // "1" and "0" are read here. Other text goes to BooleanUtils, and text it does not
            // recognise, blank included, yields null.
            if (text.equals("1")) {
                return Boolean.TRUE;
            }
            if (text.equals("0")) {
                return Boolean.FALSE;
            }
            return BooleanUtils.toBooleanObject(text);
        }
        return null;
    }

    /**
     * Returns a value as a date, or null when it is not one.
     */
    static Date toDate(Object value) {
        // Text is not parsed, so a date given as a String yields null.
        return value instanceof Date ? (Date) value : null;
    }
}
