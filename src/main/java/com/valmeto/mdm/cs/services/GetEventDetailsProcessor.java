/*
 * Returns one event's history for a business entity, including when the caller addresses it
 * through a view. A view key is first mapped to the underlying entity key, the filter is
 * converted, and the history lookup uses the entity key. If a view was involved, the history is
 * mapped back into that view and the view name is reported in the response.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.TransformBEHistoryEntity2View;
import com.valmeto.mdm.cs.steps.TransformCoFilter;
import com.valmeto.mdm.cs.steps.TransformViewKey2BEKey;
import com.valmeto.mdm.sdo.co.base.HistoryEntity;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.GetEventDetails;
import mdm.informatica.cs_ors.GetEventDetailsParameters;
import mdm.informatica.cs_ors.GetEventDetailsReturn;
import mdm.informatica.cs_ors.GetEventDetailsReturnParameters;

public class GetEventDetailsProcessor
    extends AbstractProcessor<GetEventDetails, GetEventDetailsReturn, Void> {

  public GetEventDetailsProcessor(StepContext stepContext) {
    super(stepContext);
  }

  @Override
  public GetEventDetailsReturn process(GetEventDetails request, Void config)
      throws SipException, StepException {

    // Extract information from SDO
    GetEventDetailsParameters parameters = request.getParameters();
    BusinessEntityKey businessEntityKey = parameters.getBusinessEntityKey();

    // Transform View Key to BE Key
    BusinessEntityKey beKey =
        new TransformViewKey2BEKey(stepContext).transform(businessEntityKey);
    String view = null;
    // A non-null result means the key named a view. The view name is saved from the original key
    // before the key is replaced, so the history can be mapped back later. A null result leaves
    // view null and keeps the original key.
    if (beKey != null) {
      view = businessEntityKey.getName();
      businessEntityKey = beKey;
    }

    // Transform View Filter to CO Filter
    CoFilter filter = parameters.getCoFilter();
    CoFilter beFilter = new TransformCoFilter(stepContext).convert(filter);
    // When conversion yields null, the original filter is reused. The history step receives both
    // the converted filter and the original one.
    if (beFilter == null) {
      beFilter = filter;
    }

    // Get Event History
    HistoryEntity historyEntity =
        new com.valmeto.mdm.cs.steps.event.GetEventDetails(stepContext).getHistoryEntity(
            businessEntityKey, parameters.getEventId(), beFilter, filter);

    // Transform BE history entity to view
    if (view != null) {
      historyEntity =
          new TransformBEHistoryEntity2View(stepContext).transform(view, historyEntity);
    }

    // Return information in SDO
    GetEventDetailsReturn getEventDetailsReturn =
        sdoFactory.create(GetEventDetailsReturn.class);
    getEventDetailsReturn.setObject(historyEntity);
    GetEventDetailsReturnParameters getEventDetailsReturnParameters =
        sdoFactory
            .create(GetEventDetailsReturnParameters.class);
    // view stays null when the key already named an entity, so the response then reports no view.
    getEventDetailsReturnParameters.setView(view);
    getEventDetailsReturn.setParameters(getEventDetailsReturnParameters);

    return getEventDetailsReturn;
  }
}
