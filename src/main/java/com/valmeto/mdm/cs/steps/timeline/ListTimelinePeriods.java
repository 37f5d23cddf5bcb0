/*
 * Answers a timeline-periods request by building a TimeLinePeriodsProvider from the parameters. It
 * returns either a flat page of periods or periods grouped by granularity. Record states on any
 * supplied filter are forced to active and pending, and a pager is created when the caller gave
 * none.
 */
package com.valmeto.mdm.cs.steps.timeline;

import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.history.provider.TimeLineHelper;
import com.valmeto.mdm.sdo.co.base.TimelinePager;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

public class ListTimelinePeriods {
    private static final Logger LOG = Logger.getLogger(ListTimelinePeriods.class);

    private static final int DEFAULT_PAGE_SIZE = 1000;

    /**
     * Names of the record states forced onto any supplied filter.
     */
    public static final List<String> DEFAULT_STATES =
            Arrays.asList(HubStateIndicator.ACTIVE.getName(), HubStateIndicator.PENDING.getName());

    private final StepContext stepContext;

    public ListTimelinePeriods(StepContext stepContext) {
        this.stepContext = stepContext;

    }

    public TimelinePager collect(ListTimelinePeriodsServiceParams parameters) throws StepException {
        Repository repository = stepContext.getRepository();

        BusinessEntityKey beKey = parameters.getBeKey();
        EffectivePeriod timelinePeriod = parameters.getTimelinePeriod();
        CoFilter coFilter = parameters.getCoFilter();
        if (coFilter != null) {
            // Overwrites whatever states the caller put on the filter's object, changing the
            // passed object itself.
            coFilter.getObject().setRecordState(DEFAULT_STATES);
        }
        TimeLineHelper.Granularity granularity = parameters.getGranularity(); // Could be null
        Optional<Pager> pagerOptional = Optional.ofNullable(parameters.getPager());
        // A missing pager is replaced by a new "Pager" from the repository's base types, wrapped
        // together with DEFAULT_PAGE_SIZE.
        PagerWrapper pager = new PagerWrapper(pagerOptional.isPresent() ? pagerOptional.get() : (Pager) repository.getCsBaseTypes().create("Pager"), DEFAULT_PAGE_SIZE);

        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Invoked with beKey %s historyPeriod %s, coFilter %s, granularity %s, pager %s", beKey, timelinePeriod, coFilter, granularity, pager));
            LOG.debug("Records to return " + pager.getRecordsToReturn());
            LOG.debug("First record " + pager.getFirstRecord());
        }

        // The key's name must identify a root element; the cast fails for any other element type.
        CoRoot coRoot = (CoRoot) repository.getCoElement(beKey.getName());

        // All provider setters are applied before the call below that reads them.
        TimeLinePeriodsProvider provider = getProvider(stepContext);
        provider.setEffectivePeriod(timelinePeriod);
        provider.setPager(pager);
        provider.setCoFilterNode(coFilter);
        provider.setBeKey(beKey);
        provider.setRoot(coRoot);

        // A null granularity selects the ungrouped list.
        return (granularity == null)
                ? provider.getPeriods()
                : provider.getPeriodGroups(granularity);
    }

    private TimeLinePeriodsProvider getProvider(StepContext stepContext) {
        return new TimeLinePeriodsProvider(stepContext);
    }
}
