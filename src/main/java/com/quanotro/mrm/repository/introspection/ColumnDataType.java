package com.quanotro.mrm.repository.introspection;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * The data type of a column as one property value: the type name with its length, precision and
 * scale (each null when not set).
 */
public class ColumnDataType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeName;
    private Integer length;
    private Integer precision;
    private Integer scale;

    /**
     * Creates an empty data type.
     */
    public ColumnDataType() {
    }

    /**
     * @return the type name, e.g. "VARCHAR"
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @param typeName the type name
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * @return the length, or null
     */
    public Integer getLength() {
        return length;
    }

    /**
     * @param length the length, or null
     */
    public void setLength(Integer length) {
        this.length = length;
    }

    /**
     * @return the precision, or null
     */
    public Integer getPrecision() {
        return precision;
    }

    /**
     * @param precision the precision, or null
     */
    public void setPrecision(Integer precision) {
        this.precision = precision;
    }

    /**
     * @return the scale, or null
     */
    public Integer getScale() {
        return scale;
    }

    /**
     * @param scale the scale, or null
     */
    public void setScale(Integer scale) {
        this.scale = scale;
    }

    /**
     * Two data types are equal when name, length, precision and scale are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColumnDataType)) {
            return false;
        }
        ColumnDataType other = (ColumnDataType) obj;
        // ObjectUtils.equals treats two nulls as equal, so two empty data types are equal.
        return ObjectUtils.equals(typeName, other.typeName) && ObjectUtils.equals(length, other.length)
                && ObjectUtils.equals(precision, other.precision) && ObjectUtils.equals(scale, other.scale);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Uses the same four fields as equals, and ObjectUtils.hashCode gives 0 for null, so equal
        // objects get equal hashes.
        int result = ObjectUtils.hashCode(typeName);
        result = 31 * result + ObjectUtils.hashCode(length);
        result = 31 * result + ObjectUtils.hashCode(precision);
        result = 31 * result + ObjectUtils.hashCode(scale);
        return result;
    }

    /**
     * The type name with length or precision and scale, e.g. "NUMBER(10,2)".
     */
    @Override
    public String toString() {
        // String.valueOf turns a null type name into the text null, so an empty data type prints
        // as null.
        StringBuilder sb = new StringBuilder(String.valueOf(typeName));
        // Precision wins over length. With precision 10, scale 2 and length 20 the result is
        // NUMBER(10,2), and the length is not shown.
        if (precision != null) {
            sb.append('(').append(precision);
            // Scale only appears together with precision; a scale without precision is not
            // printed.
            if (scale != null) {
                sb.append(',').append(scale);
            }
            sb.append(')');
        } else if (length != null) {
            // For example, VARCHAR with length 40 and no precision prints VARCHAR(40).
            sb.append('(').append(length).append(')');
        }
        return sb.toString();
    }
}
