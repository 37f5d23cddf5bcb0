package com.quanotro.sql.beans;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A date, time or timestamp constant in the JDBC escape syntax, e.g.
 * {@code {ts '2011-02-03 04:05:06.000'}}, which the JDBC driver turns into the database's own
 * form.
 */
public class DateTimeJDBCEscapeFunction extends Function {

    private static final long serialVersionUID = 1L;

    /**
     * The kind of escape; the constant names are the escape keywords.
     */
    public enum Type {
        /** A date, {@code {d 'yyyy-mm-dd'}}. */
        d("yyyy-MM-dd"),
        /** A time, {@code {t 'hh:mm:ss'}}. */
        t("HH:mm:ss"),
        /** A timestamp, {@code {ts 'yyyy-mm-dd hh:mm:ss.fff'}}. */
        ts("yyyy-MM-dd HH:mm:ss.SSS");

        private final String pattern;

        private Type(String pattern) {
            this.pattern = pattern;
        }

        /**
         * @return the SimpleDateFormat pattern of the escape's text
         */
        public String getPattern() {
            return pattern;
        }
    }

    private Type escapeType;

    private Date date;

    /**
     * @param escapeType the kind of escape
     * @param date the date, time or timestamp
     */
    public DateTimeJDBCEscapeFunction(Type escapeType, Date date) {
        // The function name is the escape keyword, e.g. "ts". A null escapeType throws
        // NullPointerException here, before any field is set.
        super(escapeType.name());
        this.escapeType = escapeType;
        // Copied because Date is mutable, so a later change to the caller's Date leaves this
        // escape unchanged.
        this.date = date == null ? null : new Date(date.getTime());
    }

    /**
     * Returns the escape as written in SQL, e.g. {@code {d '2011-02-03'}}.
     *
     * @return the escape text
     */
    public String getEscapeText() {
        // SimpleDateFormat is not thread-safe, so a new one per call keeps this method usable from
        // several threads. It formats in the default time zone, and a null date throws here. For
        // example, type d with 3 Feb 2011 gives {d '2011-02-03'}.
        return "{" + escapeType.name() + " '" + new SimpleDateFormat(escapeType.getPattern()).format(date) + "'}";
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // The cast holds because Function.equals returns true only for an object of exactly this
        // class.
        DateTimeJDBCEscapeFunction other = (DateTimeJDBCEscapeFunction) obj;
        return new EqualsBuilder().append(escapeType, other.escapeType).append(date, other.date).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(escapeType).append(date).toHashCode();
    }

    @Override
    public String toString() {
        return getEscapeText();
    }
}
