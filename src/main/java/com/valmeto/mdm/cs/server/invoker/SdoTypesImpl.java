/*
 * Creates SDO data objects through the helper context's data factory, using the namespace fixed at
 * construction.
 */
package com.valmeto.mdm.cs.server.invoker;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

public class SdoTypesImpl implements SdoTypes {
    private String namespace;
    private HelperContext helperContext;

    public SdoTypesImpl(HelperContext helperContext, String namespace) {
        this.namespace = namespace;
        this.helperContext = helperContext;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public DataObject createObject(String typeName) {
        return helperContext.getDataFactory().create(namespace, typeName);
    }

    /**
     * Same as createObject, with the result cast to the type the caller expects.
     */
    @Override
    public <T> T create(String typeName) {
        //noinspection unchecked
        return (T) createObject(typeName);
    }

    @Override
    public <T> T create(Class<T> type) {
        // Creation by class does not use the stored namespace; the class alone selects the type.
        return (T) helperContext.getDataFactory().create(type);
    }

}
