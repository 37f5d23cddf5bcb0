package com.quanotro.mrm.cleanse.api;

/**
 * The type codes of cleanse function parameters, as stored in {@link Parameter#getType()}.
 */
public final class ParameterTypes {

    /** A String value. */
    public static final String STRING = "string";

    /** A whole number (Integer, Long or BigInteger) value. */
    public static final String INTEGER = "integer";

    /** A decimal number value. */
    public static final String FLOAT = "float";

    /** A Boolean value. */
    public static final String BOOLEAN = "boolean";

    /** A Date value. */
    public static final String DATE = "date";

    /**
     * Holds constants only. The codes are plain strings, so Parameter accepts any value.
     */
    private ParameterTypes() {
    }
}
