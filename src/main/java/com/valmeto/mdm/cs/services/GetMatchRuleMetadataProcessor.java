/*
 * Handles the match-rule metadata request. It passes the request parameters to the
 * GetMatchRuleMetadata step, then wraps the MatchRuleDetails that the step returns in a return
 * object created through SDO.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.MatchRuleDetails;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;
import com.quanotro.common.xml.sdo.SDOFactory;

import mdm.informatica.cs_ors.GetMatchRuleMetadata;
import mdm.informatica.cs_ors.GetMatchRuleMetadataParameters;
import mdm.informatica.cs_ors.GetMatchRuleMetadataReturn;

public class GetMatchRuleMetadataProcessor extends AbstractProcessor<GetMatchRuleMetadata, GetMatchRuleMetadataReturn,
		Void>
{

	public GetMatchRuleMetadataProcessor(final StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public GetMatchRuleMetadataReturn process(GetMatchRuleMetadata input, final Void config)
			throws SipException, StepException {
		GetMatchRuleMetadataParameters parameters = input.getParameters();
		// The step class shares its simple name with the imported request type, so it is written
		// in full. It receives the whole parameters object rather than single fields.
		MatchRuleDetails matchRuleDetails = new com.valmeto.mdm.cs.steps.GetMatchRuleMetadata(stepContext)
				.getMatchRuleDetails(parameters);
		// A new factory is built here from the step context's helper context, and the return
		// object is created through it.
		SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());
		GetMatchRuleMetadataReturn getMatchRuleMetadataReturn = sdoFactory.create
				(GetMatchRuleMetadataReturn.class);
		getMatchRuleMetadataReturn.setObject(matchRuleDetails);
		return getMatchRuleMetadataReturn;
	}
}
