/*
 * Loads effective periods from the SIF service for one base-object record. It asks for every
 * period of the record, keeps those that overlap the requested period, and turns each into a
 * TimelinePeriodDTO whose id comes from its effective date. If the service reports no periods at
 * all, it makes a Get request at the requested effective date instead and returns one aggregate
 * period built from that response. Every DTO in a result gets the same changed-object rowid, which
 * is the record key returned by the period request.
 */
package com.valmeto.mdm.cs.steps.timeline;

import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.Pair;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.GetEffectivePeriodsRequest;
import com.quanotro.sif.message.mrm.GetEffectivePeriodsResponse;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PeriodsLoaderSIF extends PeriodsLoader {
    
    public PeriodsLoaderSIF(StepContext stepContext, PeriodIdFormatter periodIdFormatter) {
        super(stepContext, periodIdFormatter);
    }
    
    @Override
    protected List<TimelinePeriodDTO> loadInner(Simple context, String pk, EffectivePeriod effectivePeriod) throws StepException {
        // The base object is identified by the name in the hub object's uid, and that name goes
        // into both SIF requests.
        String baseObjectName = context.getHubObject().getUid().getName();
        Pair<RecordKey, List<EffectivePeriodWrapper>> pair = load(baseObjectName, RecordKey.rowid(pk), effectivePeriod);
        List<EffectivePeriodWrapper> sifPeriods = pair.m_right;
        List<TimelinePeriodDTO> response = new ArrayList<>();
        for (EffectivePeriodWrapper period : sifPeriods) {
            TimelinePeriodDTO timelinePeriodDTO = new TimelinePeriodDTO(getId(period.getEffectiveDate()), period.getPeriod(), period.getEffectiveDate());
            // This uses the rowid from the service's returned record key, not the pk passed in,
            // and it is the same for every period in the list.
            timelinePeriodDTO.setChangedObjectRowid(pair.m_left.getRowid());
            response.add(timelinePeriodDTO);
        }
        return response;
    }
        
    /**
     * Returns the record key from the period response, paired with the kept periods. The periods
     * stay in the order the service returned them.
     */
    private Pair<RecordKey, List<EffectivePeriodWrapper>> load(String baseObjectName, RecordKey mainRecordKey, EffectivePeriod filter) throws StepException {
            GetEffectivePeriodsRequest request = new GetEffectivePeriodsRequest();
            request.setOrsId(stepContext.getOrsId());
            request.setRecordKey(mainRecordKey);
            request.setQuanotroObjectUid(QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName));
            // The cast assumes the SIF call answers a GetEffectivePeriodsRequest with a
            // GetEffectivePeriodsResponse; any other type throws ClassCastException.
            GetEffectivePeriodsResponse generatedResponse = (GetEffectivePeriodsResponse) stepContext.getSif().call(request);
            List<EffectivePeriodWrapper> response = new ArrayList<>();
            if(generatedResponse.getEffectivePeriods().size() > 0) {
                EffectivePeriodWrapper myFilter = new EffectivePeriodWrapper(filter);
                for (@SuppressWarnings("unchecked")
                Iterator<EffectivePeriod> it = generatedResponse.getEffectivePeriods().iterator(); it.hasNext();)
                {
                    EffectivePeriodWrapper currentPeriodWrap = new EffectivePeriodWrapper(it.next());
                    // Periods that do not overlap the requested period are dropped, so the result
                    // can be empty even when the record has periods.
                    if (!myFilter.isOverlap(currentPeriodWrap))
                    {
                        continue;
                    }
                    response.add(currentPeriodWrap);
                }
            }
            else {
                //just return aggregated period
                GetRequest getRequest = new GetRequest();
                getRequest.setOrsId(stepContext.getOrsId());
                getRequest.setRecordKey(mainRecordKey);
                getRequest.setQuanotroObjectUid(QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName));
                // The effective date for the Get is taken from a wrapper around the requested
                // period, the same way filter dates are read in the branch above.
                getRequest.setEffectiveDate(new EffectivePeriodWrapper(filter).getEffectiveDate());
                GetResponse mainResponse = (GetResponse) stepContext.getSif().call(getRequest);
                EffectivePeriod tmpAggregated = new EffectivePeriod();
                tmpAggregated.setStartDate(mainResponse.getAggregatePeriodStartDate());
                tmpAggregated.setEndDate(mainResponse.getAggregatePeriodEndDate());
                response.add(new EffectivePeriodWrapper(tmpAggregated));
            }
            // In the fallback branch the record key still comes from the first response, so
            // setChangedObjectRowid receives that key's rowid.
            return new Pair<>(generatedResponse.getRecordKey(), response);
    }
}
