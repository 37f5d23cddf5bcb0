/*
 * Wraps a MetaOtherValues bean as a role-set proxy under the type name "OtherValues", leaving all
 * property access and descriptors to AbstractRoleSetProxy.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;

/**
 * @see MetaOtherValues
 */

public class MetaOtherValuesProxy extends AbstractRoleSetProxy<MetaOtherValues> {

    private static final long serialVersionUID = -1961648832469430589L;

    public MetaOtherValuesProxy() {
        // With no argument the proxy wraps a fresh, empty bean.
        this( new MetaOtherValues() );
    }

    public MetaOtherValuesProxy(MetaOtherValues filterValue) {
        super(filterValue, "OtherValues");
    }

    /**
     * The type name here matches the one given to the superclass constructor.
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaOtherValuesProxy.class, "OtherValues", getProperties());
    }

}
