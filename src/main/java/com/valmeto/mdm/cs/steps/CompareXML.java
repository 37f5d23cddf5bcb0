/*
 * Produces a change summary between two SDO versions by converting both, giving their keys
 * matching system names and replaying one onto the other.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import org.apache.log4j.Logger;

/**
 * Compares two SDOs: both are transformed to business entities, the "after" one is re-applied
 * onto the "before" one with change logging on, and the "before" object with its change summary
 * is returned.
 */

public class CompareXML {

	private static final Logger LOGGER = Logger.getLogger(CompareXML.class);

    private StepContext stepContext;

    public CompareXML(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public DataObject compare(DataObject beforeSdo, DataObject afterSdo, String xml2be, String systemName) throws StepException {
        HelperContext helperContext = stepContext.getRepository().getHelperContext();

        DataObject before = (DataObject) new TransformXML2BE(stepContext).transform(beforeSdo, xml2be, false);
        DataObject after = (DataObject) new TransformXML2BE(stepContext).transform(afterSdo, xml2be, false);
        // Keys without a system name get the given one on both sides, so source-key matching
        // during the reapply sees the same system on each.
        CompareXMLUtils.populateSystemName(before, systemName);
        CompareXMLUtils.populateSystemName(after, systemName);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(SDOUtils.toString(before, helperContext));
            LOGGER.debug(SDOUtils.toString(after, helperContext));
        }

        // reapply
        before.getChangeSummary().beginLogging();
        // Only the reapply runs inside logging, so the returned change summary records the
        // differences the after object brings.
        new CoSdo2CoSdo(stepContext).reapply(after, before);
        before.getChangeSummary().endLogging();
        // Runs after logging has ended, so clearing system names on created objects is not
        // recorded as a change.
        CompareXMLUtils.removeSystemForCreated(before);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Re-applied: " + SDOUtils.toString(before, helperContext));
        }
        return before;
    }

}
