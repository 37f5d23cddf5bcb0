/*
 * Promotes pending records for a business entity key through the AbstractSetHubStateCO template.
 * promote() passes the stored context, key, interaction id and effective date to execute() and
 * casts the result to a composite object. Two overrides supply the step-specific parts: false for
 * sortForDelete, and a promote request built by StepHelper for each record key.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.Date;

/**
 * This step promotes PENDING records and their relations
 *
 * Can work with single and composite BO's including relations
 *
 */
public class PromoteCO extends AbstractSetHubStateCO {

    private StepContext stepContext;

    /**
     * constructor
     */
    public PromoteCO(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public CompositeObjectBase promote(BusinessEntityKey beKey, String interactionId, Date effectiveDate) throws StepException {
        return (CompositeObjectBase)execute(stepContext, beKey, interactionId, effectiveDate);
    }

    @Override
    protected boolean sortForDelete() {
        return false;
    }

    @Override
    protected QuanotroRequest createSifRequest(String interactionId, String uid, RecordKey recordKey) {
        return StepHelper.createPromoteSifRequest(interactionId, uid, recordKey);
    }


}
