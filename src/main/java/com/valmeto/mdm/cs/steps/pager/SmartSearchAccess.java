/*
 * Pager access in which the pager item is itself the business entity, and setting one just returns
 * the new entity.
 */
package com.valmeto.mdm.cs.steps.pager;

import commonj.sdo.DataObject;

public class SmartSearchAccess extends PagerItemAccess {

    @Override
    public DataObject getBusinessEntity(DataObject pagerItem) {
        return pagerItem;
    }

    @Override
    public DataObject setBusinessEntity(DataObject pagerItem, DataObject businessEntity) {
        return businessEntity;
    }

}
