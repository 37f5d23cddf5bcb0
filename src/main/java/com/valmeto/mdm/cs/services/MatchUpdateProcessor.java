/*
 * Serves a match-update request. The business entity key is mapped from view to composite-object
 * form, the MatchUpdate step runs with that key, the auto-merge flag and the match keys, and an
 * otherwise empty parameters object is returned.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.MatchUpdateParams;
import com.valmeto.mdm.cs.steps.TransformViewKey2BEKey;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import java.util.Optional;

import mdm.informatica.cs_ors.MatchUpdate;
import mdm.informatica.cs_ors.MatchUpdateParameters;
import mdm.informatica.cs_ors.MatchUpdateReturn;
import mdm.informatica.cs_ors.MatchUpdateReturnParameters;

public class MatchUpdateProcessor extends AbstractProcessor<MatchUpdate, MatchUpdateReturn, Void> {

    public MatchUpdateProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public MatchUpdateReturn process(MatchUpdate request, Void config) throws SipException, StepException {

        MatchUpdateParameters parameters = request.getParameters();
        BusinessEntityKey viewKey = parameters.getBusinessEntityKey();
        BusinessEntityKey coKey = new TransformViewKey2BEKey(stepContext).transform(viewKey);
        MatchUpdateParams matchUpdateParams = new MatchUpdateParams();
        // A null result from the key transform falls back to the key from the request.
        matchUpdateParams.setBusinessEntityKey(Optional.ofNullable(coKey).orElse(viewKey));
        matchUpdateParams.setAutoMerge(parameters.isAutomerge());
        matchUpdateParams.setKeys(parameters.getKeys());
        // Unlike the match-delete processor, no interaction id is passed to the step or echoed
        // back.
        new com.valmeto.mdm.cs.steps.MatchUpdate(stepContext).update(matchUpdateParams);
        MatchUpdateReturn matchUpdateReturn = sdoFactory.create(MatchUpdateReturn.class);
        MatchUpdateReturnParameters matchUpdateReturnParameters = sdoFactory
            .create(MatchUpdateReturnParameters.class);
        // The view in the response parameters is set to null explicitly, so callers get no updated
        // record back.
        matchUpdateReturnParameters.setView(null);
        matchUpdateReturn.setParameters(matchUpdateReturnParameters);
        return matchUpdateReturn;
    }
}
