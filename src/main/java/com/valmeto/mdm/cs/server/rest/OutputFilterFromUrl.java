/*
 * Builds an output filter from URL parameters, but only when an "outputView" parameter is present.
 * The overridden hooks supply the fixed parameter names "depth", "fields" and "children", plus a
 * root filter node named after outputView that is attached to the filter as its object.
 */
package com.valmeto.mdm.cs.server.rest;

import com.google.common.collect.Sets;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class OutputFilterFromUrl extends AbstractFilterFromUrl {

	public static final Set<String> PARAMETERS_NAMES = Sets.newHashSet("depth", "fields", "children");

	public OutputFilterFromUrl(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public CoFilter parse() {
		// A missing or blank outputView means no output filter at all, and the inherited parsing
		// is skipped.
		if(StringUtils.isBlank(stepContext.getHttpRequest().getParameter("outputView"))) {
			return null;
		}
		return super.parse();
	}

	@Override
	Set<String> getParametersNames(HttpServletRequest request) {
		return PARAMETERS_NAMES;
	}

	@Override
	CoFilterNode createFilterNode(List<CoPathItem> coPathItems, CoFilter coFilter) {
		// Only a single path item is accepted; a list of two or more items, such as a BE followed
		// by one of its child nodes, is rejected with an IllegalArgumentException.
		if (coPathItems.size() > 1) {
			throw new IllegalArgumentException("'outputView' is not supported for BE child nodes");
		}
		CoFilterNode filterNode = (CoFilterNode) stepContext.getRepository().getCsBaseTypes().create("CoFilterNode");
		filterNode.setName(stepContext.getHttpRequest().getParameter("outputView"));
		coFilter.setObject(filterNode);
		return filterNode;
	}

}
