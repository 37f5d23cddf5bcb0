/*
 * Adapts the general source query to business entity data. Source paths are translated with
 * COUtil.coPath2SdoXPath. A set value that is a Pager is unwrapped into its item children, and any
 * other value gets the usual multiplicity handling.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.co.base.Pager;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;

import java.util.List;

public class BESourceQuery
    extends SourceQuery {

    @Override
    public String sourcePathToSdoPath(String sourcepath) {
        return COUtil.coPath2SdoXPath(sourcepath);
    }

    @Override
    protected SdoValue provideMultiplicity(SdoValue sdoValue, boolean many) {
        if (sdoValue.isSet() && sdoValue.getValue() instanceof Pager) {
            DataObject sdo = (DataObject) sdoValue.getValue();
            // For many, returns the whole item list, unset when it is absent. Otherwise it returns
            // only the first item, because SDO XPath positions start at 1.
            if (many) {
                List<DataObject> pagerChildren = sdo.getList("item");
                return new SdoValue(pagerChildren, pagerChildren != null);
            } else {
                DataObject firstPageChild = sdo.getDataObject("item[1]");
                return new SdoValue(firstPageChild, firstPageChild != null);
            }
        }
        return super.provideMultiplicity(sdoValue, many);
    }
}
