/*
 * Deletes a match for one business entity. It resolves the composite root from the key's name and
 * runs the access check before any deletion. It then picks the cascading deleter when an
 * interaction id is present, or the base deleter otherwise.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.delete.MatchDeleteCoreBase;
import com.valmeto.mdm.cs.steps.delete.MatchDeleteCoreCascade;
import com.valmeto.mdm.cs.steps.delete.MatchDeleteParams;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;

import org.apache.commons.lang.StringUtils;

public class MatchDelete extends AccessMatch {

    private StepContext stepContext;

    public MatchDelete(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public void delete(MatchDeleteParams matchDeleteParams) throws StepException {
        BusinessEntityKey businessEntityKey = matchDeleteParams.getBusinessEntityKey();
        String beName = businessEntityKey.getName();
        CoRoot coRoot = (CoRoot) stepContext.getRepository().getCoElement(beName);

        // Must come before the deleter is built, so a refused request deletes nothing.
        allowOrThrow(stepContext, coRoot, matchDeleteParams);

        MatchDeleteCoreBase matchDeleter;

        // Blank or null interaction ids both choose the base deleter.
        if (StringUtils.isNotBlank(matchDeleteParams.getInteractionId())) {
            matchDeleter = new MatchDeleteCoreCascade(matchDeleteParams, stepContext);
        } else {
            matchDeleter = new MatchDeleteCoreBase(matchDeleteParams, stepContext);
        }

        matchDeleter.execute();
    }
}
