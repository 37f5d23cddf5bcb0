/*
 * Wraps a MetaDeny bean as a filter-set proxy under the type name "Deny", leaving property
 * handling and descriptors to AbstractFilterSetProxy.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaDeny;

/**
 * MetaDenyProxy is a basic proxy for simplified access to Deny filter sets
 */
public class MetaDenyProxy extends AbstractFilterSetProxy<MetaDeny>
{

    private static final long serialVersionUID = -1961648832469430589L;

    public MetaDenyProxy() {
        // With no argument the proxy wraps a fresh, empty bean.
        this(new MetaDeny());
    }

    public MetaDenyProxy(MetaDeny filterSet) 
    {	super( filterSet, "Deny");
    }

    /**
     * Uses the same "Deny" type name as the constructor.
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaDenyProxy.class, "Deny", getProperties());
    }


}
