package com.quanotro.mrm.repository.beans.schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The definition of one complex type of a {@link SchemaDef}: its qualified name, its base type,
 * whether it is abstract, and its properties in the order they were added.
 */
public class TypeDef {

    private final QName type;
    /**
     * Null until setBaseType is called, meaning the type has no base type.
     */
    private QName baseType;
    /**
     * Starts false, so a type is concrete unless marked abstract.
     */
    private boolean abstractType;
    /**
     * Keyed by property name, so a name holds only one property at a time.
     */
    private final Map<String, PropertyDef> propertyDefs = new LinkedHashMap<String, PropertyDef>();

    /**
     * @param type the qualified name of the type
     */
    public TypeDef(QName type) {
        this.type = type;
    }

    /**
     * @return the qualified name of the type
     */
    public QName getType() {
        return type;
    }

    /**
     * @return the base type, or null when the type has none
     */
    public QName getBaseType() {
        return baseType;
    }

    /**
     * @param baseType the base type, or null for none
     */
    public void setBaseType(QName baseType) {
        this.baseType = baseType;
    }

    /**
     * @return true if the type is abstract
     */
    public boolean isAbstractType() {
        return abstractType;
    }

    /**
     * @param abstractType true if the type is abstract
     */
    public void setAbstractType(boolean abstractType) {
        this.abstractType = abstractType;
    }

    /**
     * Adds a property that is not nullable.
     *
     * @param name the property name
     * @param propertyType the qualified name of the property type
     * @param many true if the property holds a list of values
     */
    public void addPropertyDef(String name, QName propertyType, boolean many) {
        // Shorthand for a property that may not be nil.
        addPropertyDef(name, propertyType, many, false);
    }

    /**
     * Adds a property. A property added again under the same name replaces the earlier one and
     * keeps its position.
     *
     * @param name the property name
     * @param propertyType the qualified name of the property type
     * @param many true if the property holds a list of values
     * @param nullable true if the property may be nil
     */
    public void addPropertyDef(String name, QName propertyType, boolean many, boolean nullable) {
        propertyDefs.put(name, new PropertyDef(name, propertyType, many, nullable));
    }

    /**
     * @return the properties, in the order they were added
     */
    public List<PropertyDef> getPropertyDefs() {
        // A fresh list on each call; the PropertyDef objects are immutable, so callers cannot
        // change the type through it.
        return new ArrayList<PropertyDef>(propertyDefs.values());
    }
}
