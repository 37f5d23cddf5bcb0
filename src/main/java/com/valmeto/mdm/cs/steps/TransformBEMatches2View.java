/*
 * Replaces the business entity in each match of the pager with its view form for the named view,
 * changing the pager in place and returning nothing. Each entity goes through the inherited
 * transformCo2View and is written back onto the same MatchedEntity.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.MatchedEntity;
import com.valmeto.mdm.sdo.co.base.MatchedEntityPager;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import java.util.List;

public class TransformBEMatches2View extends AbstractCO2ViewStep {

    private StepContext stepContext; 
    
    public TransformBEMatches2View(StepContext stepContext) {
        this.stepContext = stepContext;
    }
    

    public void transform(String viewName, MatchedEntityPager coMatchesPager) throws StepException {

        List<MatchedEntity> matchedEntities = coMatchesPager.getMatchedEntity();
        for (MatchedEntity matchedEntity : matchedEntities) {

            // transform matches
            CompositeObjectBase businessEntity = matchedEntity.getBusinessEntity();
            // The false is the same flag that TransformCO2View passes through as logChanges.
            DataObject view = transformCo2View((DataObject) businessEntity, stepContext, viewName, false);
            matchedEntity.setBusinessEntity((CompositeObjectBase) view);
        }

    }

}
