/*
 * Pager access in which each pager item is already the base object and has no wrapping business
 * entity.
 */
package com.valmeto.mdm.cs.steps.pager;

import commonj.sdo.DataObject;

public class BaseObjectAccess extends PagerItemAccess {

    @Override
    public DataObject getBaseObject(DataObject pagerItem) {
        return pagerItem;
    }
    
    @Override
    public DataObject getBusinessEntity(DataObject pagerItem) {
        // getBaseObject is overridden, so the inherited path through this method is never taken
        // here.
        throw new UnsupportedOperationException();
    }

    @Override
    public DataObject setBusinessEntity(DataObject pagerItem, DataObject businessEntity) {
        // Returns the child of businessEntity named after its type; pagerItem is ignored.
        return businessEntity.getDataObject(businessEntity.getType().getName());
    }
}
