/*
 * Turns a POST JSON body into an SDO change summary in two passes. First, OriginalProcessor writes
 * the original values from the JSON into coRoot and collects the requested changes as $modify and
 * $replace actions. Only then is change logging started on co. ModificationProcessor applies those
 * actions, and logging is stopped. Running the first pass before beginLogging keeps the rebuild of
 * the original state out of the recorded changes.
 */
package com.valmeto.mdm.cs.server.rest.post;

import com.google.gson.JsonObject;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import org.apache.log4j.Logger;

public final class ChangeSummaryHelper {
    private static final Logger LOG = Logger.getLogger(ChangeSummaryHelper.class);

    /**
     * Throws so the utility class cannot be created, not even through reflection.
     */
    private ChangeSummaryHelper() {
        throw new UnsupportedOperationException();
    }

    public static void setChangeSummary(final HelperContext helperContext, final DataObject co, final DataObject coRoot,
                                        final JsonObject coRootJsonBody) throws StepException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("POST request:\n" + PostHelper.printJson(coRootJsonBody));
        }
        final OriginalProcessorContext ctx = new OriginalProcessorContext(coRoot, coRootJsonBody);
        final OriginalProcessor originalProcessor = new OriginalProcessor(helperContext);
        originalProcessor.process(ctx);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Original CO:\n" + SDOUtils.toString(co, helperContext));
            LOG.debug("Modifications:\n" + PostHelper.printJson(ctx.getActions()));
        }

        // Logging must start only after the original state has been written, and it must end after
        // every action has been applied.
        co.getChangeSummary().beginLogging();
        final ModificationProcessor modificationProcessor = new ModificationProcessor(originalProcessor);
        modificationProcessor.process(coRoot, ctx.getActions());
        co.getChangeSummary().endLogging();

        if (LOG.isDebugEnabled()) {
            LOG.debug("Modified CO:\n" + SDOUtils.toString(co, helperContext));
        }
    }

}
