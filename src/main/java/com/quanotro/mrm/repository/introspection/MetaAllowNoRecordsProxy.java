/*
 * Wraps a MetaAllowNoRecords bean as a role-set proxy under the type name "AllowNoRecords",
 * leaving all property access and the descriptor list to AbstractRoleSetProxy.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaAllowNoRecords;

/**
 * MetaAllowNoRecordsProxy is a basic proxy for simplified access to an AllowNoRecords role set
 */

public class MetaAllowNoRecordsProxy extends AbstractRoleSetProxy<MetaAllowNoRecords> {

    private static final long serialVersionUID = -1961648832469430589L;

    public MetaAllowNoRecordsProxy() {
        // With no argument the proxy wraps a fresh, empty bean.
        this(new MetaAllowNoRecords());
    }

    public MetaAllowNoRecordsProxy(MetaAllowNoRecords filterValue) {
        super(filterValue, "AllowNoRecords");
    }

    /**
     * The type name here matches the one given to the superclass constructor.
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaAllowNoRecordsProxy.class, "AllowNoRecords", getProperties());
    }

}
