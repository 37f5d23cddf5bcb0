/*
 * Runs a projection over every business entity held in a pager. The item-access helper is chosen
 * from the pager itself, its items are listed, and each item's business entity goes to one shared
 * ProjectionCO with the same parameters. The results of those calls are not collected, and the
 * pager passed in is returned.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.pager.PagerItemAccess;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * Projection CO implementation for Pager
 */
public class ProjectionCOPager {

    private StepContext stepContext;

    public ProjectionCOPager(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Returns the same pager reference it was given. Each projectCO call's return value is
     * discarded.
     */
    public <T extends Pager> T project(T pager, ProjectionParams projectionParams) throws StepException {

        ProjectionCO projectionCO = new ProjectionCO(stepContext);

        DataObject pagerDo = (DataObject) pager;
        PagerItemAccess pagerItemAccess = PagerItemAccess.getPagerItemAccess(pagerDo);
        List<DataObject> pagerItems = pagerItemAccess.getPagerItems(pagerDo);

        for (DataObject pagerItem : pagerItems) {
            DataObject be = pagerItemAccess.getBusinessEntity(pagerItem);
            projectionCO.project(be, projectionParams);
        }

        return pager;
    }
}
