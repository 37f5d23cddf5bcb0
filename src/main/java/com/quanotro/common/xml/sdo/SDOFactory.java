package com.quanotro.common.xml.sdo;

import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;

/**
 * Creates data objects of static SDO types, those with generated interfaces, from the data
 * factory of a helper context; the type is looked up by its interface.
 */
public class SDOFactory {

    private final DataFactory dataFactory;

    /**
     * @param helperContext the helper context whose data factory creates the objects
     */
    public SDOFactory(HelperContext helperContext) {
        // Only the context's data factory is kept, not the context.
        this(helperContext.getDataFactory());
    }

    /**
     * @param dataFactory the data factory that creates the objects
     */
    public SDOFactory(DataFactory dataFactory) {
        this.dataFactory = dataFactory;
    }

    /**
     * Creates a data object of the SDO type generated as the given interface.
     *
     * @param type the generated interface of the SDO type
     * @return the new data object
     */
    public <T> T create(Class<T> type) {
        // The cast throws ClassCastException when the created object does not implement the
        // requested interface.
        return type.cast(dataFactory.create(type));
    }
}
