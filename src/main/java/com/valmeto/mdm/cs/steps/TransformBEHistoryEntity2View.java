/*
 * Replaces the business entity inside a HistoryEntity with its form for a named view.
 * transformCo2View does the transformation with the construction-time StepContext, and the same
 * HistoryEntity instance, now holding the view object, is returned.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.HistoryEntity;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

public class TransformBEHistoryEntity2View extends AbstractCO2ViewStep {

    private StepContext stepContext;

    public TransformBEHistoryEntity2View(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public HistoryEntity transform(String viewName, HistoryEntity historyEntity) throws StepException {
        return transform(stepContext, viewName, historyEntity);
    }

    private HistoryEntity transform(StepContext stepContext, String viewName, HistoryEntity historyEntity) throws StepException {
        DataObject businessEntity = (DataObject) historyEntity.getBusinessEntity();
        DataObject transformed = transformCo2View(businessEntity, stepContext, viewName, true);
        // The given entity is changed in place, so the caller's reference sees the view. The
        // transformed object must be a CompositeObjectBase, or the cast fails.
        historyEntity.setBusinessEntity((CompositeObjectBase) transformed);
        return historyEntity;
    }

}
