/*
 * Pager access for match results: items sit in the "matchedEntity" list, and each one holds its
 * entity under "businessEntity" next to match rule and score.
 */
package com.valmeto.mdm.cs.steps.pager;

import commonj.sdo.DataObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MatchedEntityAccess extends PagerItemAccess {

    @Override
    public List<DataObject> getPagerItems(DataObject pager) {
        return pager.getList("matchedEntity");
    }
    
    @Override
    public void setPagerItems(DataObject pager, List<DataObject> pagerItems) {
        pager.setList("matchedEntity", pagerItems);
    }
    
    @Override
    public Collection<String> getItemProperties() {
        // Both properties are copied from the item to the pager item when it is published.
        return Arrays.asList("matchRule", "matchScore");
    }
    
    @Override
    public DataObject getBusinessEntity(DataObject pagerItem) {
        return pagerItem.getDataObject("businessEntity");
    }
    
    @Override
    public DataObject setBusinessEntity(DataObject pagerItem, DataObject businessEntity) {
        pagerItem.setDataObject("businessEntity", businessEntity);
        // The item is updated in place and returned as the replacement item.
        return pagerItem;
    }
}
