/*
 * Forwards a pager of entities and the request's interaction id to the WriteMerge step, then
 * builds a reply holding the merged CO that the step returns plus its interaction and process ids.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.WriteMergeParams;
import com.valmeto.mdm.cs.steps.WriteMergeResult;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.DaaSEntityPager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.WriteMerge;
import mdm.informatica.cs_ors.WriteMergeParameters;
import mdm.informatica.cs_ors.WriteMergeReturn;
import mdm.informatica.cs_ors.WriteMergeReturnParameters;

public class WriteMergeProcessor extends AbstractProcessor<WriteMerge, WriteMergeReturn, Void> {
    public WriteMergeProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public WriteMergeReturn process(WriteMerge request, Void config) throws SipException, StepException {
        DaaSEntityPager object = request.getObject();
        WriteMergeParameters parameters = request.getParameters();

        WriteMergeParams writeMergeParams = new WriteMergeParams();
        // The interaction id is the only request parameter forwarded; any other fields in the
        // request parameters are not read here.
        writeMergeParams.setInteractionId(parameters.getInteractionId());
        WriteMergeResult writeMergeResult = new com.valmeto.mdm.cs.steps.WriteMerge(stepContext).writeMerge(object, writeMergeParams);
        CompositeObjectBase compositeObjectBase = writeMergeResult.getObject();

        WriteMergeReturn writeMergeReturn = sdoFactory.create(WriteMergeReturn.class);

        writeMergeReturn.setObject(compositeObjectBase);
        WriteMergeReturnParameters writeMergeReturnParameters = sdoFactory.create(WriteMergeReturnParameters.class);
        // Both ids come from the step result, not the request, so the reply reflects what the
        // merge step reports.
        writeMergeReturnParameters.setInteractionId(writeMergeResult.getInteractionId());
        writeMergeReturnParameters.setProcessId(writeMergeResult.getProcessId());
        writeMergeReturn.setParameters(writeMergeReturnParameters);

        return writeMergeReturn;
    }
}
