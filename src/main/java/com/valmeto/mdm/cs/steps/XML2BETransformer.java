/*
 * Transforms XML-schema data into business-entity trees. It changes two things from the base tree
 * transformer: items of a Pager target are taken as the pager's indexed items, and appendToTarget
 * reports true.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.DataObject;

/**
 * Transform XML Schema signature into BE
 */
public class XML2BETransformer extends TreeTransformer {

    public XML2BETransformer(MrmRepository mrmRepository, StepContext stepContext, SourceQuery sourceQuery) {
        super(mrmRepository, sourceQuery, stepContext);
    }

    @Override
    protected DataObject createItemTarget(DataObject tgtDo, int index) {
        if (tgtDo instanceof Pager) {
            // For a pager, the item at the given index is looked up or created through
            // TargetFactory.
            return TargetFactory.getIndexedItem(tgtDo, index);
        }
        return super.createItemTarget(tgtDo, index);
    }

    @Override
    protected boolean appendToTarget() {
        return true;
    }
}
