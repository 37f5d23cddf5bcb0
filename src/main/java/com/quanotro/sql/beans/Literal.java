package com.quanotro.sql.beans;

import java.math.BigDecimal;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A constant of a statement. Its type is one of {@link #NULL} (the SQL NULL), {@link #STRING} (a
 * quoted string), {@link #INTEGER}, {@link #DECIMAL} or {@link #PARAMETER} (the "?" marker of a
 * parameter bound at execution). The value is kept as the text it is written with, without the
 * quotes of a string.
 */
public class Literal extends AbstractParserObject {

    private static final long serialVersionUID = 1L;

    /** Type of the NULL literal. */
    public static final int NULL = 0;

    /** Type of a string literal. */
    public static final int STRING = 1;

    /** Type of an integer literal. */
    public static final int INTEGER = 2;

    /** Type of a decimal literal. */
    public static final int DECIMAL = 3;

    /** Type of a parameter marker. */
    public static final int PARAMETER = 4;

    /**
     * A plain int, not an enum. The constructor accepts any value, and only NULL and PARAMETER
     * change how the text is stored.
     */
    private int type;

    private String stringValue;

    /**
     * Creates the NULL literal.
     */
    public Literal() {
        this(NULL, null);
    }

    /**
     * Creates a string literal.
     *
     * @param value the text, without quotes
     */
    public Literal(String value) {
        this(STRING, value);
    }

    /**
     * Creates an integer literal.
     *
     * @param value the number
     */
    public Literal(long value) {
        // For example, 42 gives the text "42".
        this(INTEGER, Long.toString(value));
    }

    /**
     * Creates a decimal literal.
     *
     * @param value the number
     */
    public Literal(BigDecimal value) {
        // toPlainString avoids exponent form, so new BigDecimal("1E+3") gives "1000", not "1E+3".
        // A null value throws NullPointerException.
        this(DECIMAL, value.toPlainString());
    }

    /**
     * Creates a decimal literal.
     *
     * @param value the number
     */
    public Literal(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 gives "0.1" rather than the long
        // binary expansion. NaN and the infinities throw NumberFormatException.
        this(BigDecimal.valueOf(value));
    }

    /**
     * Creates a literal of the given type from its text.
     *
     * @param type one of the type constants
     * @param stringValue the text, without quotes for a string; ignored for NULL and parameters
     */
    public Literal(int type, String stringValue) {
        this.type = type;
        // The text is forced for NULL and PARAMETER, whatever was passed. This makes all NULL
        // literals equal to each other and all markers equal to each other in equals and hashCode.
        if (type == NULL) {
            this.stringValue = null;
        } else if (type == PARAMETER) {
            this.stringValue = "?";
        } else {
            this.stringValue = stringValue;
        }
    }

    /**
     * Creates a parameter marker.
     *
     * @return a literal of type {@link #PARAMETER}
     */
    public static Literal createParameter() {
        // The null text is ignored, because the constructor sets "?".
        return new Literal(PARAMETER, null);
    }

    /**
     * @return the type, one of the type constants
     */
    public int getType() {
        return type;
    }

    /**
     * @return the text of the value, without quotes; null for the NULL literal
     */
    public String getStringValue() {
        return stringValue;
    }

    /**
     * @return true for the NULL literal
     */
    public boolean isNull() {
        return type == NULL;
    }

    /**
     * @return true for a parameter marker
     */
    public boolean isParameter() {
        return type == PARAMETER;
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Two literals are equal when their types and texts are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Literal other = (Literal) obj;
        // Type and text are compared exactly as written. INTEGER "1" and STRING "1" differ, and
        // DECIMAL "1.0" and "1.00" differ too.
        return new EqualsBuilder().append(type, other.type).append(stringValue, other.stringValue).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(type).append(stringValue).toHashCode();
    }

    /**
     * Returns the value's text: the string without quotes, the number, "NULL" or "?".
     */
    @Override
    public String toString() {
        // A string prints without quotes, so the string 'NULL' and the NULL literal both print
        // NULL. This text is not SQL.
        return type == NULL ? "NULL" : stringValue;
    }
}
