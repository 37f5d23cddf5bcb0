/*
 * Deletes a pending composite object by running the inherited hub-state workflow with SIF delete
 * requests, while a delete-pending flag is raised in the BESContext for the duration of the call.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.SifApiHelper;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.Date;

public class DeletePendingCO extends AbstractSetHubStateCO {
    private StepContext stepContext;

    public DeletePendingCO(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public CompositeObjectBase delete(BusinessEntityKey key, String interactionId, Date effectiveDate) throws StepException {
        try {
            // The flag is set before execute and cleared in finally, so it is reset even when
            // execute throws.
            BESContext.getContext().setDeletePending(true);
            return (CompositeObjectBase) execute(stepContext, key, interactionId, effectiveDate);
        } finally {
            BESContext.getContext().setDeletePending(false);
        }
    }

    @Override
    protected boolean sortForDelete() {
        return true;
    }

    @Override
    protected QuanotroRequest createSifRequest(String interactionId, String uid, RecordKey recordKey) {
        return SifApiHelper.createDeleteRequest(interactionId, uid, recordKey);
    }
}
