/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * the nullability of a column. Only the literals the project uses are present.
 */
package org.omg.cwm.resource.relational.enumerations;

import java.io.Serializable;

/**
 * Whether a column takes nulls. Literals are single instances, compared with ==, and print as
 * their names.
 */
public final class NullableTypeEnum implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The column takes no nulls. */
    public static final NullableTypeEnum COLUMN_NO_NULLS = new NullableTypeEnum("columnNoNulls");

    /** The column takes nulls. */
    public static final NullableTypeEnum COLUMN_NULLABLE = new NullableTypeEnum("columnNullable");

    private final String literalName;

    private NullableTypeEnum(String literalName) {
        this.literalName = literalName;
    }

    /**
     * Returns the literal's name, e.g. columnNullable.
     */
    @Override
    public String toString() {
        return literalName;
    }

    /**
     * Keeps the literals single after deserialization.
     */
    private Object readResolve() {
        return COLUMN_NULLABLE.literalName.equals(literalName) ? COLUMN_NULLABLE : COLUMN_NO_NULLS;
    }
}
