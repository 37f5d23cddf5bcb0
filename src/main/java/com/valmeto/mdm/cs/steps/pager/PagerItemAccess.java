/*
 * Chooses and applies the rules for reading and writing pager items, based on the pager object's
 * runtime type. Subclasses supply how a business entity is found in or set on an item. Defaults:
 * items sit in the "item" list, no extra item properties are published, and the base object is the
 * business entity's child named after its type.
 */
package com.valmeto.mdm.cs.steps.pager;

import com.valmeto.mdm.sdo.co.base.BaseObjectPager;
import com.valmeto.mdm.sdo.co.base.MatchedEntityPager;
import com.valmeto.mdm.sdo.co.base.SmartSearchPager;
import com.quanotro.common.SipRuntimeException;

import commonj.sdo.DataObject;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class PagerItemAccess {

    public static PagerItemAccess getPagerItemAccess(DataObject pagerObject) {
        final PagerItemAccess access;
        // The checks run in order and the first match decides.
        if (pagerObject instanceof BaseObjectPager) {
            access = new BaseObjectAccess();
        } else if (pagerObject instanceof SmartSearchPager) {
            access = new SmartSearchAccess();
        } else if (pagerObject instanceof MatchedEntityPager) {
            access = new MatchedEntityAccess();
        } else {
            // unsupported pager object
            throw new SipRuntimeException("SIP-50256");
        }
        return access;
    }
    
    public List<DataObject> getPagerItems(DataObject pager) {
        return pager.getList("item");
    }

    public void setPagerItems(DataObject pager, List<DataObject> pagerItems) {
        pager.setList("item", pagerItems);
    }

    public abstract DataObject getBusinessEntity(DataObject pagerItem);
    
    public abstract DataObject setBusinessEntity(DataObject pagerItem, DataObject businessEntity);

    /**
     * Returns item's properties which are to be published to pager item.
     *
     * @return item's properties
     */
    public Collection<String> getItemProperties() {
        // Returns an immutable empty set.
        return Collections.emptySet();
    }

    public DataObject getBaseObject(DataObject pagerItem) {
        DataObject beItem = getBusinessEntity(pagerItem);
        // For example, a business entity whose type is named X yields its child property X.
        return beItem.getDataObject(beItem.getType().getName());
    }
    
}
