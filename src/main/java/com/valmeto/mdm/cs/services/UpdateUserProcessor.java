/*
 * Hands the user object from the request straight to the UpdateUser step, with no parameters.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.UpdateUser;
import mdm.informatica.cs_ors.UpdateUserReturn;

public class UpdateUserProcessor extends AbstractProcessor<UpdateUser, UpdateUserReturn, Void> {
    public UpdateUserProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public UpdateUserReturn process(UpdateUser request, Void config) throws SipException, StepException {
        new com.valmeto.mdm.cs.steps.UpdateUser(stepContext).update(request.getObject());
        // The reply carries no data; success is signalled only by the absence of an exception.
        return sdoFactory.create(UpdateUserReturn.class);
    }
}
