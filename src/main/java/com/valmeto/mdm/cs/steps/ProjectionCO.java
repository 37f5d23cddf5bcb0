/*
 * Projects an SDO through a CoFilter, choosing the filter that applies to the SDO's type before
 * handing the work to ProjectionCoCore.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import org.apache.commons.lang.StringUtils;

public class ProjectionCO {
	
	private StepContext stepContext;
	
	public ProjectionCO(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	@Deprecated
	public ProjectionCO() {
	}
	
	public <T> T project(
			T inputSdo,
			ProjectionParams projectionParams
			) throws StepException {
		final String beName = ((DataObject) inputSdo).getType().getName();
		
		final CoFilter coFilter = projectionParams.getCoFilter();
		final CoFilter viewFilter = projectionParams.getViewFilter();
		final CoFilter outputFilter = projectionParams.getOutputFilter();
		
		final CoFilter projectionFilter;
		// The output filter beats the view filter, and the view filter beats the CO filter. Output
		// and view filters are used only when their object name equals the SDO's type name. The CO
		// filter is the fallback, taken without that check.
		if (isSuitableFilter(outputFilter, beName)) {
			projectionFilter = outputFilter;
		} else if (isSuitableFilter(viewFilter, beName)) {
			projectionFilter  = viewFilter;
		} else {
			projectionFilter  = coFilter;
		}
		return (T) new ProjectionCoCore((DataObject) inputSdo, projectionFilter, projectionParams.isReadSystemFields(), stepContext).projectCO();
	}
	
	private static boolean isSuitableFilter(CoFilter filter, String beName) {
		return filter != null
				&& filter.getObject() != null
				&& StringUtils.equals(beName, filter.getObject().getName());
	}
}
