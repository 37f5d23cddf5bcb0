/*
 * Serves a match-delete request. The incoming business entity key, which may name a view, is
 * turned into a composite-object key. The delete step then runs with that key, the match keys and
 * the interaction id, and the response carries only the interaction id back.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.TransformViewKey2BEKey;
import com.valmeto.mdm.cs.steps.delete.MatchDeleteParams;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import java.util.Optional;

import mdm.informatica.cs_ors.MatchDelete;
import mdm.informatica.cs_ors.MatchDeleteParameters;
import mdm.informatica.cs_ors.MatchDeleteReturn;
import mdm.informatica.cs_ors.MatchDeleteReturnParameters;

public class MatchDeleteProcessor extends AbstractProcessor<MatchDelete, MatchDeleteReturn, Void> {

    public MatchDeleteProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public MatchDeleteReturn process(MatchDelete request, Void config) throws SipException, StepException {

        MatchDeleteParameters parameters = request.getParameters();
        BusinessEntityKey viewKey = parameters.getBusinessEntityKey();
        BusinessEntityKey coKey = new TransformViewKey2BEKey(stepContext).transform(viewKey);
        MatchDeleteParams matchDeleteParams = new MatchDeleteParams();
        // When the view-to-CO transform returns null, the key from the request is used unchanged.
        matchDeleteParams.setBusinessEntityKey(Optional.ofNullable(coKey).orElse(viewKey));
        matchDeleteParams.setKeys(parameters.getKeys());
        matchDeleteParams.setInteractionId(parameters.getInteractionId());
        new com.valmeto.mdm.cs.steps.MatchDelete(stepContext).delete(matchDeleteParams);
        MatchDeleteReturn matchDeleteReturn = sdoFactory.create(MatchDeleteReturn.class);
        MatchDeleteReturnParameters matchDeleteReturnParameters = sdoFactory
            .create(MatchDeleteReturnParameters.class);
        matchDeleteReturn.setParameters(matchDeleteReturnParameters);
        // The interaction id echoed here is the one from the request, not a value produced by the
        // delete step.
        matchDeleteReturnParameters.setInteractionId(parameters.getInteractionId());
        return matchDeleteReturn;
    }
}
