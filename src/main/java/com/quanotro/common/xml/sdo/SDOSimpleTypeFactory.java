package com.quanotro.common.xml.sdo;

import javax.xml.namespace.QName;

/**
 * Names of the SDO simple types, in the "commonj.sdo" namespace, that database columns map to.
 */
public final class SDOSimpleTypeFactory {

    /**
     * The namespace of the SDO built-in types.
     */
    private static final String SDO_URI = "commonj.sdo";

    /**
     * Text.
     */
    public static final QName STRING = new QName(SDO_URI, "String");

    /**
     * Date and time.
     */
    public static final QName DATE = new QName(SDO_URI, "Date");

    /**
     * Integer of any size.
     */
    public static final QName INTEGER = new QName(SDO_URI, "Integer");

    /**
     * Decimal number.
     */
    public static final QName DECIMAL = new QName(SDO_URI, "Decimal");

    /**
     * Holds only constants and is never instantiated.
     */
    private SDOSimpleTypeFactory() {
    }
}
