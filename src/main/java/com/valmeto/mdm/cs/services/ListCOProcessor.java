/*
 * Lists composite objects. The filter and the read-system-fields and resolve-lookups flags go into
 * ListCOParams, and the ListCO step returns a BaseObjectPager. That pager is localized in place
 * and then wrapped in the response.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ListCOParams;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.sdo.co.base.BaseObjectPager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.ListCO;
import mdm.informatica.cs_ors.ListCOParameters;
import mdm.informatica.cs_ors.ListCOReturn;

public class ListCOProcessor extends AbstractProcessor<ListCO, ListCOReturn, Void> {
    public ListCOProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public ListCOReturn process(ListCO input, Void config) throws SipException, StepException {
        ListCOParameters listCoRequest = input.getParameters();
        ListCOParams listCoParam = new ListCOParams();
        listCoParam.setCoFilter(listCoRequest.getCoFilter());
        listCoParam.setReadSystemFields(listCoRequest.isReadSystemFields());
        listCoParam.setResolveLookups(listCoRequest.isResolveLookups());

        BaseObjectPager dataObjectSdo = new com.valmeto.mdm.cs.steps.ListCO(stepContext).list(listCoParam);
        // Localization runs on the pager before it is attached to the response, so the caller
        // receives the localized values. The cast is needed because the helper takes the generic
        // SDO DataObject type.
        LocalizationCOHelper.localize((DataObject) dataObjectSdo, stepContext);
        ListCOReturn listCoResponse = sdoFactory.create(ListCOReturn.class);
        listCoResponse.setObject(dataObjectSdo);
        return listCoResponse;
    }
}
