/*
 * Replaces the business entity in each pager item with its view form when an output filter names a
 * view, and leaves the pager untouched when there is no filter. PagerItemAccess reads the items
 * and the entity inside each one, and transformCo2View from the base step builds the view. The
 * rebuilt items are then written back into the pager as one list.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.pager.PagerItemAccess;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

public class TransformPager2OutputView extends AbstractCO2ViewStep {

	private StepContext stepContext;

	public TransformPager2OutputView(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public void transform(Pager pager, CoFilter outputFilter) throws StepException {

		if (outputFilter == null) {
			// no transformation required
			return;
		}

		String viewName = outputFilter.getObject().getName();

		List<DataObject> transformedItems = new ArrayList<>();

		PagerItemAccess pagerItemAccess = PagerItemAccess.getPagerItemAccess((DataObject)pager );

		List<DataObject> pagerItems = pagerItemAccess.getPagerItems((DataObject)pager);

		for (DataObject pagerItem : pagerItems) {
			DataObject businessEntity = pagerItemAccess.getBusinessEntity(pagerItem);
			DataObject view = transformCo2View(businessEntity, stepContext, viewName, false);
			transformedItems.add(pagerItemAccess.setBusinessEntity(pagerItem, view));
		}

		pagerItemAccess.setPagerItems((DataObject)pager, transformedItems);
	}
}
