package com.quanotro.mrm.repository.beans.schema;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Identifies a component instance by its type name (e.g. "RootCo") and its instance name. The
 * text form is "typeName:instanceName"; {@link #parse(String)} reads it back, and a bare instance
 * name reads as an id without a type.
 * <p>
 * Instance names are unique across all component instances, so two ids are equal when their
 * instance names are equal and their type names are equal or at least one of them has no type.
 */
public final class ComponentInstanceId implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Separates the type name from the instance name in the text form.
     */
    private static final char SEPARATOR = ':';

    private final String typeName;

    private final String instanceName;

    private ComponentInstanceId(String typeName, String instanceName) {
        this.typeName = typeName;
        this.instanceName = instanceName;
    }

    /**
     * Creates an id.
     *
     * @param typeName the component type name, may be null when unknown
     * @param instanceName the instance name
     * @return the id
     */
    public static ComponentInstanceId create(String typeName, String instanceName) {
        // No checks are made: a null instance name is accepted and then equals only ids whose
        // instance name is also null.
        return new ComponentInstanceId(typeName, instanceName);
    }

    /**
     * Reads an id from its text form "typeName:instanceName"; text without the separator is an
     * instance name without a type.
     *
     * @param id the text form, or a bare instance name
     * @return the id, or null for null text
     */
    public static ComponentInstanceId parse(String id) {
        if (id == null) {
            return null;
        }
        // Splits at the first separator only, so "RootCo:a:b" gives type "RootCo" and instance
        // "a:b".
        int index = id.indexOf(SEPARATOR);
        if (index < 0) {
            return new ComponentInstanceId(null, id);
        }
        return new ComponentInstanceId(id.substring(0, index), id.substring(index + 1));
    }

    /** Compares by value. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ComponentInstanceId)) {
            return false;
        }
        ComponentInstanceId other = (ComponentInstanceId) o;
        if (!StringUtils.equals(instanceName, other.instanceName)) {
            return false;
        }
        // A missing type matches any type, so "A:x" and "B:x" each equal "x" but not each other.
        return typeName == null || other.typeName == null || typeName.equals(other.typeName);
    }

    /**
     * Built from the instance name only, so that an id without a type hashes like the typed one.
     */
    @Override
    public int hashCode() {
        return instanceName == null ? 0 : instanceName.hashCode();
    }

    /**
     * The text form "typeName:instanceName", or the instance name alone when there is no type.
     */
    @Override
    public String toString() {
        // parse reads this back as an equal id unless the type name contains ':', or there is no
        // type and the instance name contains ':'.
        return typeName == null ? instanceName : typeName + SEPARATOR + instanceName;
    }
}
