/*
 * Reads match candidates for a business entity key that may name a view. The key is translated to
 * the underlying object key, the match step runs on that key, and when a translation took place
 * the matches are converted back to the view. Facets, match rule filter, pager and record states
 * pass through unchanged.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ReadMatchParams;
import com.valmeto.mdm.cs.steps.TransformBEMatches2View;
import com.valmeto.mdm.cs.steps.TransformViewKey2BEKey;
import com.valmeto.mdm.sdo.co.base.MatchedEntityPager;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import java.util.Optional;

import mdm.informatica.cs_ors.ReadMatch;
import mdm.informatica.cs_ors.ReadMatchParameters;
import mdm.informatica.cs_ors.ReadMatchReturn;

public class ReadMatchProcessor extends AbstractProcessor<ReadMatch, ReadMatchReturn, Void> {

	public ReadMatchProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public ReadMatchReturn process(ReadMatch request, Void nothing) throws SipException, StepException {
		ReadMatchParameters readMatchParameters = request.getParameters();

		BusinessEntityKey viewKey = readMatchParameters.getBusinessEntityKey();
		BusinessEntityKey coKey = new TransformViewKey2BEKey(stepContext).transform(viewKey);
		String viewName = null;

		// A non-null coKey means the incoming key referred to a view; viewName is kept only in
		// that case, so the matches are mapped back at the end.
		if (null != coKey) {
			viewName = viewKey.getName();
		}

		ReadMatchParams readMatchParams = new ReadMatchParams();
		readMatchParams.setBusinessEntityKey(Optional.ofNullable(coKey).orElse(viewKey));
		readMatchParams.setFacets(readMatchParameters.getFacets());
		readMatchParams.setMatchRuleFilter(readMatchParameters.getMatchRuleFilter());
		readMatchParams.setPager(readMatchParameters.getPager());
		readMatchParams.setRecordStates(readMatchParameters.getRecordStates());

		com.valmeto.mdm.cs.steps.ReadMatch readMatch = new com.valmeto.mdm.cs.steps.ReadMatch(stepContext);
		MatchedEntityPager beMatches = readMatch.read(readMatchParams);

		if (null != viewName) {
			TransformBEMatches2View transformBEMatches2View = new TransformBEMatches2View(stepContext);
			// Any result of transform is not used; the response carries the same beMatches
			// reference that was passed in.
			transformBEMatches2View.transform(viewName, beMatches);
		}

		ReadMatchReturn readMatchReturn = sdoFactory.create(ReadMatchReturn.class);
		readMatchReturn.setObject(beMatches);
		return readMatchReturn;
	}

}
