/*
 * Wraps a MetaDenyNoRecords bean as a role-set proxy under the type name "DenyNoRecords", leaving
 * property access and descriptors to AbstractRoleSetProxy.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaDenyNoRecords;

/**
 * MetaDenyNoRecordsProxy is a basic proxy for simplified access to a DenyNoRecords role set
 */

public class MetaDenyNoRecordsProxy extends AbstractRoleSetProxy<MetaDenyNoRecords> {

    private static final long serialVersionUID = -1961648832469430589L;

    public MetaDenyNoRecordsProxy() {
        // With no argument the proxy wraps a fresh, empty bean.
        this(new MetaDenyNoRecords());
    }

    public MetaDenyNoRecordsProxy(MetaDenyNoRecords filterValue) {
        super(filterValue, "DenyNoRecords");
    }

    /**
     * The type name here matches the one given to the superclass constructor.
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaDenyNoRecordsProxy.class, "DenyNoRecords", getProperties());
    }

}
