package com.quanotro.mrm.repository.beans.schema;

import javax.xml.namespace.QName;

/**
 * The definition of one property of a {@link TypeDef}: its name, type, whether it holds a list
 * of values and whether it may be nil.
 */
public class PropertyDef {

    /**
     * All fields are final, so a definition never changes; TypeDef replaces a property with a new
     * definition instead.
     */
    private final String propertyName;
    private final QName propertyType;
    private final boolean many;
    private final boolean nullable;

    /**
     * @param propertyName the property name
     * @param propertyType the qualified name of the property type
     * @param many true if the property holds a list of values
     * @param nullable true if the property may be nil
     */
    public PropertyDef(String propertyName, QName propertyType, boolean many, boolean nullable) {
        // No checks are made: a null name or type is kept as given.
        this.propertyName = propertyName;
        this.propertyType = propertyType;
        this.many = many;
        this.nullable = nullable;
    }

    /**
     * @return the property name
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * @return the qualified name of the property type
     */
    public QName getPropertyType() {
        return propertyType;
    }

    /**
     * @return true if the property holds a list of values
     */
    public boolean isMany() {
        return many;
    }

    /**
     * @return true if the property may be nil
     */
    public boolean isNullable() {
        return nullable;
    }
}
