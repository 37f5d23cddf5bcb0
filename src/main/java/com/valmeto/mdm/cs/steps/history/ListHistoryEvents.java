package com.valmeto.mdm.cs.steps.history;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ListHistoryEventsParams;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.event.ChangeType;
import com.valmeto.mdm.cs.steps.history.provider.ListHistoryEventsProvider;
import com.valmeto.mdm.cs.steps.history.provider.TimeLineHelper;
import com.valmeto.mdm.sdo.co.base.ChangeTypeList;
import com.valmeto.mdm.sdo.co.base.HistoryItemPager;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.CollectionUtil;
import com.quanotro.common.util.Mapper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * The <tt>ListHistoryEvents</tt> class service requests to list
 * business entity history events.
 */

public class ListHistoryEvents
{
    /** Merge or unmerge event types. */
    private final static EnumSet<ChangeType> MERGE_EVENTS =
        EnumSet.of(ChangeType.MERGE_AS_SOURCE, ChangeType.MERGE_AS_TARGET,
                   ChangeType.UNMERGE_AS_SOURCE, ChangeType.UNMERGE_AS_TARGET);

    /** The Logger for this class. */
    private static final Logger LOG = Logger.getLogger(ListHistoryEvents.class);

    /** Used to convert {@link String} to {@link ChangeType}. */
    private final static Mapper<Object, ChangeType> CHANGE_TYPE_MAPPER =
            new Mapper<Object, ChangeType>()
            {
                @Override
                public ChangeType map(Object key)
                {
                    // Throws IllegalArgumentException for any name that is not a ChangeType
                    // constant, so an unknown filter entry fails the whole request rather than
                    // being skipped.
                    return ChangeType.valueOf(key.toString());
                }
            };
    /** Used to create the event provider. */
    private ListHistoryEventsProvider.ProviderFactory factory =
            new ListHistoryEventsProvider.ProviderFactory();
    /** The step context. */
    private StepContext stepContext;

    /**
     * Sets the factory used to create event providers.
     * @param factory   A factory for events providers.
     */
    public void setFactory(ListHistoryEventsProvider.ProviderFactory factory)
    {
        // Lets a different provider factory be supplied in place of the default.
        this.factory = factory;
    }
    /** Creates a new ListHistoryEvents. */
    public ListHistoryEvents(StepContext stepContext)
    {
        this.stepContext = stepContext;
    }

    /**
     * Searches for change history events for a given business
     * entity in the hub, if filtered using a combination of
     * change type, CO selector and a date range. The returned response
     * will be paged.
     *
     * @param listHistoryEventsParams   Contains definitions of the modules
     *      used for calling the <tt>listHistoryEvents</tt> interface.
     *
     * @return a page of change history events.
     * @throws StepException if a fatal error occurs.
     */
    public HistoryItemPager listEvents(ListHistoryEventsParams
                                                    listHistoryEventsParams)
                                                    throws StepException
    {
        // When the caller sends no pager, a default one is made from the repository's base types
        // so the provider always gets a pager.
        return listEvents(stepContext, listHistoryEventsParams.getBusinessEntityKey(), listHistoryEventsParams.getHistoryPeriod(),
                listHistoryEventsParams.getCoFilter(), listHistoryEventsParams.getGranularity(),
                listHistoryEventsParams.getChangeTypeFilter(), new PagerWrapper(Optional.ofNullable(listHistoryEventsParams.getPager())
                        .orElseGet(() -> stepContext.getRepository().getCsBaseTypes().create(Pager.class))));
    }

    /**
     * Searches for change history events for a given business
     * entity in the hub, if filtered using a combination of
     * change type, CO selector and a date range. The returned response
     * will be paged.
     *
     * @param stepContext Contains information about the current step.
     * @param beKey Identifies a business entity.
     * @param historyPeriod Date range of history records to be returned.
     * @param coFilter Co filter used to restrict history events.
     * @param granularity Used to determine the granularity of returned items, irrespective of paging.
     * @param changeTypeFilter Returned events are restricted
     * to the events listed here.
     * @param pagerWrapper contains the current page, including starting record and number of records to return within the page
     * @return a page of change history events.
     * @throws StepException if a fatal error occurs.
     */        
    private HistoryItemPager listEvents(StepContext stepContext, BusinessEntityKey beKey, EffectivePeriod historyPeriod,
                    CoFilter coFilter, TimeLineHelper.Granularity granularity, ChangeTypeList changeTypeFilter, PagerWrapper pagerWrapper)
                    throws StepException
    {
        // Guarded so the format string is not built when debug logging is off.
        if(LOG.isDebugEnabled())
        {
            LOG.debug(String.format("Invoked with beKey %s historyPeriod %s, coFilter %s, granularity %s, changeTypeFilter %s, pager %s", beKey,
                     historyPeriod, coFilter, granularity, changeTypeFilter, pagerWrapper));
            LOG.debug("Records to return " + pagerWrapper.getRecordsToReturn());
            LOG.debug("First record " + pagerWrapper.getFirstRecord());
        }

        Repository repository = stepContext.getRepository();
        // The business entity name must resolve to a CoRoot element, otherwise the cast fails.
        CoRoot coRoot = (CoRoot) repository.getCoElement(beKey.getName());
        // coFilter is dereferenced here, so it must not be null.
        CoFilterNode rootFilterNode = coFilter.getObject();

        try
        {
            ListHistoryEventsProvider provider = factory.create(stepContext.getOrsId(), stepContext);
            provider.setBeKey(beKey);
            provider.setChangeTypes(getChangeTypes(changeTypeFilter));
            provider.setHistoryPeriod(historyPeriod);
            provider.setPager(pagerWrapper);
            // A null granularity returns individual events; otherwise events are grouped into time
            // buckets by the provider.
            if (granularity == null)
                return provider.getHistoryEvents(coRoot, rootFilterNode);
            else
                return provider.getEventGroups(coRoot, rootFilterNode, granularity);
        }
        catch (DataAccessException | ReposException e)
        {
            // Data and repository failures are logged and rethrown wrapped in a StepException, the
            // only checked exception callers see.
            LOG.error(e.getMessage(), e);
            throw new StepException(e);
        }
    }

    /**
     * returns the enum set of ChangeType from the filter
     *
     * @param changeTypeFilter  The change types filter
     *
     * @return the enum of ChangeType
     */
    private EnumSet<ChangeType> getChangeTypes(ChangeTypeList changeTypeFilter)
    {
        // A missing or empty filter means base object events only, never every change type.
        if (changeTypeFilter == null || CollectionUtil.safeEmpty(changeTypeFilter.getChangeType()))
        {
            return EnumSet.of(ChangeType.BO);
        }
        // Only one "MERGE" entry is removed; a second copy would reach the mapper and fail unless
        // MERGE is itself a ChangeType constant.
        List<String> changeType = new ArrayList<>(changeTypeFilter.getChangeType());
        // "MERGE" is an alias for all four merge and unmerge event types; remove() drops it so the
        // mapper never sees it, and works on a copy so the caller's list is untouched.
        EnumSet<ChangeType> result =
            changeType.remove("MERGE") ? EnumSet.copyOf(MERGE_EVENTS) : EnumSet.noneOf(ChangeType.class);
        result.addAll(CollectionUtil.map(changeType, CHANGE_TYPE_MAPPER));
        return result;
    }
}
