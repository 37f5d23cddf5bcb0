/*
 * Builds TimelinePager results for a business entity's timeline. Periods are fetched through
 * PeriodsLoaderSIF and sorted newest first. Each becomes a TimelinePeriod carrying a ChangedObject
 * whose label is read from the entity as of that period's effective date. Results are either paged
 * directly or grouped by granularity and then paged. The effective period, pager, beKey and root
 * are set through setters, and the optional CoFilter as well; all must be in place before
 * getPeriods or getPeriodGroups is called. The record key comes from the deepest filter node when
 * a filter is set, otherwise from beKey.
 */
package com.valmeto.mdm.cs.steps.timeline;

import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.rest.CoWalker;
import com.valmeto.mdm.cs.server.rest.CompactResult;
import com.valmeto.mdm.cs.server.rest.RestCall;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.history.provider.TimeLineHelper;
import com.valmeto.mdm.cs.steps.history.provider.TimeLineHelper.Granularity;
import com.valmeto.mdm.cs.steps.timeline.PeriodsLoader.TimelinePeriodDTO;
import com.valmeto.mdm.sdo.co.base.ChangedObject;
import com.valmeto.mdm.sdo.co.base.TimelineGroup;
import com.valmeto.mdm.sdo.co.base.TimelinePager;
import com.valmeto.mdm.sdo.co.base.TimelinePeriod;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.Pair;
import com.quanotro.common.SipRuntimeException;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * Provides Timeline periods with certain granularity.
 */
public class TimeLinePeriodsProvider {

    private final StepContext stepContext;
    private final DataFactory dataFactory;
    private EffectivePeriod effectivePeriod;
    private PagerWrapper pager;
    private PeriodsLoader loader;
    /**
     * When present with an object node, this picks the child record whose periods are loaded, and
     * it also replaces the root filter when labels are read.
     */
    private Optional<CoFilter> coFilter = Optional.absent();
    private Simple root;
    private BusinessEntityKey beKey;

    /**
     * @param stepContext user session info
     */
    public TimeLinePeriodsProvider(StepContext stepContext) {
        this.stepContext = stepContext;
        this.dataFactory = stepContext.getRepository().getHelperContext().getDataFactory();
        // The loader is always the SIF one; there is no setter to change it.
        this.loader = new PeriodsLoaderSIF(stepContext, new PeriodIdFormatter());
    }
    
    public void setEffectivePeriod(EffectivePeriod effectivePeriod) {
        this.effectivePeriod = effectivePeriod;
    }
    
    public void setCoFilterNode(CoFilter coFilter) {
        // Passing null resets the filter to absent, so getKey falls back to beKey and root.
        this.coFilter = Optional.fromNullable(coFilter);
    }
    
    public TimelinePager getPeriods() throws StepException {
        return getPeriods(false);
    }

    /**
     * Paging counts only periods that build successfully. For example, with firstRecord 11,
     * recordsToReturn 10 and 25 loaded periods, the loop starts at index 10. If index 12 fails to
     * build, index 20 fills its place.
     */
    private TimelinePager getPeriods(boolean skipPagination) throws StepException {
        TimelinePager timelinePager = (TimelinePager) dataFactory.create(TimelinePager.class);
        List<TimelinePeriod> periods = new ArrayList<>();
        List<TimelinePeriodDTO> loaded = getTimelinePeriodDtos();

        int start = 0;
        int cnt = loaded.size();
        if (!skipPagination) {
            // firstRecord is 1-based, so it is shifted by one. If it lies past the end, start
            // equals the size and the loop adds nothing.
            start = Math.min(loaded.size(), pager.getFirstRecord() - 1);
            cnt = Math.min(loaded.size(), pager.getRecordsToReturn());
        }

        for (int i = start; i < loaded.size(); i++) {
            Optional<TimelinePeriod> period = buildPeriod(beKey, loaded.get(i));
            if (period.isPresent()) {
                periods.add(period.get());
                cnt--;
            }
            if (cnt == 0) {
                break;
            }
        }
        timelinePager.setPeriod(periods);
        return timelinePager;
    }

    /**
     * Milliseconds are cleared from the effective date. The whole period is dropped when its
     * changed object cannot be built.
     */
    private Optional<TimelinePeriod> buildPeriod(BusinessEntityKey beKey, TimelinePeriodDTO timelinePeriodDTO) {
        TimelinePeriod period = (TimelinePeriod) dataFactory.create(TimelinePeriod.class);
        period.setPeriodId(timelinePeriodDTO.getId());
        period.setEffectiveDate(DateUtils.setMilliseconds(timelinePeriodDTO.getEffectiveDate(), 0));
        period.setEffectivePeriod(TimeLineHelper.convert(timelinePeriodDTO.getEffectivePeriod(), dataFactory));
        Optional<ChangedObject> changedObject = buildChangedObject(beKey.getName(), timelinePeriodDTO, beKey);
        if (!changedObject.isPresent()) {
            return Optional.absent();
        }
        period.setObject(Lists.newArrayList(changedObject.get()));
        return Optional.of(period);
    }

    /**
     * Throws the unchecked SipRuntimeException SIP-50306 when no rowid can be found. The sort
     * reorders the loader's list in place, newest effective date first.
     */
    private List<TimelinePeriodDTO> getTimelinePeriodDtos() throws StepException {
        Optional<Pair<Simple, String>> key = getKey();
        if(!key.isPresent()) {
            throw new SipRuntimeException("SIP-50306", "Timeline", null, null);
        }
        List<TimelinePeriodDTO> loaded = loader.load(key.get().m_left, key.get().m_right, TimeLineHelper.convert(effectivePeriod));
        Collections.sort(loaded, TIME_DESC_COMPARATOR);
        return loaded;
    }

    /**
     * Follows only the first child at each filter level and builds a dotted path that starts from
     * beKey's name, not from the top node's name. For example, beKey Person with a single child
     * node Address gives Person.Address, which is resolved to a Simple, and the rowid comes from
     * that deepest node.
     */
    private Optional<Pair<Simple, String>> getKey() {
        if(coFilter.isPresent() && coFilter.get().getObject() != null) {
            CoFilterNode node = coFilter.get().getObject();
            StringBuilder sb = new StringBuilder(beKey.getName());
            while (!node.getObject().isEmpty()) {
                node = (CoFilterNode) node.getObject().get(0);
                sb.append('.').append(node.getName());
            }
            Simple simple = StepHelper.getSimple(stepContext.getRepository(), sb.toString());
            return node.getKey() != null && !StringUtils.isBlank(node.getKey().getRowid()) ? 
                    Optional.of(new Pair<>(simple, node.getKey().getRowid())) : Optional.absent();
        }
        // Without a usable filter, the Simple given to setRoot is paired with beKey's rowid.
        return beKey.getKey() != null && !StringUtils.isBlank(beKey.getKey().getRowid()) ? 
                Optional.of(new Pair<>(root, beKey.getKey().getRowid())) : Optional.absent();
    }

    /**
     * The label is read from the entity as of the period's effective date and wrapped in an
     * ORS-typed object under the entity name. The tree is then walked for nodes matching the
     * current REST call's requested path. The last match supplies the label; if nothing matches,
     * the wrapper itself does. A StepException while reading gives an absent result, which makes
     * buildPeriod skip that period.
     */
    private Optional<ChangedObject> buildChangedObject(String beName, TimelinePeriodDTO periodDTO, final BusinessEntityKey beKey) {
        Repository repository = stepContext.getRepository();
        ChangedObject changedObject = (ChangedObject) repository.getCoBaseTypes().create("ChangedObject");
        changedObject.setName(beName);
        Key key = (Key) repository.getCsBaseTypes().create("Key");
        key.setRowid(periodDTO.getChangedObjectRowid());
        changedObject.setKey(key);
        
        try {
            CoFilter filter = coFilter.or(loader.createRootFilter(beKey));
            List<CoPathItem> requestedPathItems = RestCall.getPathItems(stepContext);
            
            // A one-element array lets the lambda record the match, because it cannot assign a
            // local variable.
            DataObject[] result = new DataObject[1];
            DataObject root = loader.getRootBe(filter, periodDTO.getEffectiveDate());
            
            DataObject sdo = repository.getCoOrsTypes().createObject(beKey.getName());
            sdo.setDataObject(beKey.getName(), root);
            CoWalker.walk(sdo, (node, pathItems) -> {
                if (CoSdoTypeHelper.isCoOrsType(node.getType()) && CompactResult.isSamePath(requestedPathItems, pathItems, node)) {
                    result[0] = node;
                }
            });
            DataObject givenRoot = result[0] != null ? result[0] : sdo;
            changedObject.setLabel(givenRoot.getString("label"));
        } catch (StepException e) {
            return Optional.absent();
        }
        return Optional.of(changedObject);
    }
    /**
     * Sorts newest first. Dates are never null here because the DTO constructor rejects a null
     * effective date.
     */
    private static final Comparator<TimelinePeriodDTO> TIME_DESC_COMPARATOR = new Comparator<TimelinePeriodDTO>() {
        @Override
        public int compare(TimelinePeriodDTO o1, TimelinePeriodDTO o2) {
            return o2.getEffectiveDate().compareTo(o1.getEffectiveDate());
        }
    };

    /**
     * Every period is built without paging and returned in full. Only the groups are paged by the
     * pager. AUTO granularity is replaced by the one TimeLineHelper picks for the overall range.
     */
    public TimelinePager getPeriodGroups(Granularity granularity) throws StepException {
        List<TimelinePeriod> periods = getPeriods(true).getPeriod();
        TimelinePager timelinePager = (TimelinePager) dataFactory.create(TimelinePager.class);
        if (periods.isEmpty()) {
            return timelinePager;
        }
        EffectivePeriod range = calculateRange(periods);
        if (Granularity.AUTO.equals(granularity)) {
            granularity = TimeLineHelper.defineGranularity(TimeLineHelper.toDateRange(range));
        }
        List<TimelineGroup> groups = new ArrayList<>();
        Map<Date, List<TimelinePeriod>> byGranularity = new GroupCalculator(granularity).calculate(periods);
        // With firstRecord 1 and recordsToReturn 5, this keeps the first five entries in the map's
        // iteration order.
        Iterable<Entry<Date, List<TimelinePeriod>>> pageOfGroups = Iterables.limit(Iterables.skip(byGranularity.entrySet(), pager.getFirstRecord() - 1), pager.getRecordsToReturn());
        for (Entry<Date, List<TimelinePeriod>> entry : pageOfGroups) {
            TimelineGroup group = (TimelineGroup) dataFactory.create(TimelineGroup.class);
            group.setPeriodCount(entry.getValue().size());
            group.setRange(calculateRange(entry.getValue()));
            groups.add(group);
        }
        timelinePager.setGroup(groups);
        timelinePager.setPeriod(periods);
        return timelinePager;
    }

    /**
     * Returns the earliest start and the latest end across all periods, reading them through the
     * wrapper's not-null getters. The list must not be empty, since the first element is read
     * before the loop.
     */
    private EffectivePeriod calculateRange(List<TimelinePeriod> periods) {
        EffectivePeriod range = (EffectivePeriod) dataFactory.create(EffectivePeriod.class);

        EffectivePeriodWrapper forRange = new EffectivePeriodWrapper(
                TimeLineHelper.convert(periods.iterator().next().getEffectivePeriod()));
        Date startDate = forRange.getStratDateNotNull();
        Date endDate = forRange.getEndDateNotNull();

        for (TimelinePeriod period : periods) {
            EffectivePeriodWrapper current = new EffectivePeriodWrapper(
                    TimeLineHelper.convert(period.getEffectivePeriod()));
            if (startDate.after(current.getStratDateNotNull())) {
                startDate = current.getStratDateNotNull();
            }
            if (endDate.before(current.getEndDateNotNull())) {
                endDate = current.getEndDateNotNull();
            }
        }
        range.setStartDate(startDate);
        range.setEndDate(endDate);
        return range;
    }

    /**
     * Both getPeriods and getPeriodGroups read the pager's first record and count, so it must be
     * set before either is called.
     */
    public void setPager(PagerWrapper pager) {
        this.pager = pager;
    }

    public void setRoot(Simple root) {
        this.root = root;
    }

    public void setBeKey(BusinessEntityKey beKey) {
        this.beKey = beKey;
    }
}
