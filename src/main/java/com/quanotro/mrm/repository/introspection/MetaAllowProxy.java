/*
 * Wraps a MetaAllow bean as a filter-set proxy under the type name "Allow", leaving property
 * handling and descriptors to AbstractFilterSetProxy.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaAllow;

/**
 * MetaAllowProxy is a basic proxy for simplified access to Allow filter sets
 */
public class MetaAllowProxy extends AbstractFilterSetProxy<MetaAllow>
{

    private static final long serialVersionUID = -1961648832469430589L;

    public MetaAllowProxy() {
        // With no argument the proxy wraps a fresh, empty bean.
        this(new MetaAllow());
    }

    public MetaAllowProxy(MetaAllow filterSet) 
    {	super( filterSet, "Allow");
    }

    /**
     * Uses the same "Allow" type name as the constructor.
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaAllowProxy.class, "Allow", getProperties());
    }


}
