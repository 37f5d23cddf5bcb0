/*
 * Supplies the records for a composite-object read that previews a promote of pending changes
 * belonging to one interaction id. readOne and readMany first read through ReadCORecordProvider,
 * then swap records that are in pending state. While returnPending is true, records registered
 * through addPendingRecord replace the stored ones. Otherwise pending-state records are masked as
 * PlaceholderRecordStorage. readOne caches its results per hub object uid and trimmed rowid, and
 * the pending map is consulted only while returnPending is set, so addPendingRecord and
 * setReturnPending must be called before the reads they should affect.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.Pair;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.SearchQueryRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PromotePreviewRecordProvider extends ReadCORecordProvider
{
    /**
     * Cache for readOne, keyed by the hub object uid string and the trimmed rowid. A null result
     * from the superclass is never stored here, so that key is read again on the next call.
     */
    private Map<Pair<String, String>, IRecordStorage> readed = new HashMap<>();
    /**
     * Records registered through addPendingRecord, keyed by the record's object uid and its
     * trimmed ROWID_OBJECT value; readOne and readMany consult this map only while returnPending
     * is true.
     */
    private Map<Pair<String, String>, IRecordStorage> pending = new HashMap<>();
    private boolean returnPending = false;
    private String interactionId;

    public PromotePreviewRecordProvider(StepContext stepContext, ReadCOParams params, String interactionId)
    {
        super(stepContext, params);
        // The id is trimmed once here, so the INTERACTION_ID comparison in readOne and the SQL
        // literal in createSearchQueryRequest both use the bare value; a null id throws
        // NullPointerException at this point.
        this.interactionId = interactionId.trim();
    }

    @Override
    public IRecordStorage readOne(RecordKey recordKey, Simple simple, CoFilterNode filterNode, boolean isReference) throws StepException
    {
        Pair<String, String> key = new Pair(simple.getHubObject().getUid().toString(), recordKey.getRowid().trim());
        // The pending map is checked before the cache. A record that readOne has already cached as
        // a placeholder is therefore still replaced once it is registered and returnPending is
        // turned on.
        if (this.returnPending)
        {
            IRecordStorage pendingRecord = pending.get(key);
            if (pendingRecord != null)
                return pendingRecord;
        }

        if (this.readed.get(key) == null)
        {
            // A miss in the superclass returns null at once and leaves no cache entry.
            IRecordStorage old = super.readOne(recordKey, simple, filterNode, isReference);
            if (old == null)
                return null;

            Record oldRecord = old.getBoRecord();

            // A pending record with a non-null INTERACTION_ID that differs from this provider's id
            // fails with SIP-50105, for example "42" against "43". A null id or a matching id is
            // masked as a placeholder instead.
            if (this.isPendingRecord(simple, oldRecord))
            {
                Object actualInteractionId = oldRecord.getField("INTERACTION_ID").getValue();
                if (actualInteractionId != null && (!StringUtils.equals(interactionId, actualInteractionId.toString())))
                    throw new StepException("SIP-50105", new Object[]{simple.getFullName()});

                old = new PlaceholderRecordStorage(oldRecord);
            }
            this.readed.put(key, old);
        }
        return this.readed.get(key);
    }

    @Override
    protected Page<IRecordStorage> readMany(Constrained constrained, Simple child, CoFilterNode childFilterNode,
                                            StringBuilder builder, String cName, String pValue) throws StepException
    {
        Page<IRecordStorage> page = super.readMany(constrained, child, childFilterNode, builder, cName, pValue);
        List<IRecordStorage> newList = new ArrayList<>(page.getRecords().size());
        // In pending mode, each record is looked up under its object uid and trimmed ROWID_OBJECT,
        // and records without a registered replacement are kept exactly as read.
        if (this.returnPending)
        {
            for (IRecordStorage r : page.getRecords())
            {
                Pair<String, String> key = new Pair(r.getBoRecord().getQuanotroObjectUid(), r.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim());
                if (this.pending.get(key) != null)
                    newList.add(this.pending.get(key));
                else
                    newList.add(r);
            }
        } else
        {
            // Otherwise each pending-state record is wrapped as a placeholder; unlike readOne,
            // this path neither caches records nor checks INTERACTION_ID.
            for (IRecordStorage r : page.getRecords())
            {
                if (this.isPendingRecord(child, r.getBoRecord()))
                    newList.add(new PlaceholderRecordStorage(r.getBoRecord()));
                else
                    newList.add(r);
            }
        }
        // The superclass's page is refilled in place, so the same Page instance, with its paging
        // data, is returned with the swapped records.
        page.getRecords().clear();
        page.getRecords().addAll(newList);

        return page;
    }

    @Override
    protected SearchQueryRequest createSearchQueryRequest(Simple child, StringBuilder builder, String pValue,
                                                          List<HubStateIndicator> stateIndicators, PagerWrapper pager, int recordsToReturn) throws StepException
    {
        SearchQueryRequest request = super.createSearchQueryRequest(child, builder, pValue, stateIndicators, pager, recordsToReturn);

        // For state-enabled objects the shared builder is extended in place. Existing text is
        // joined with AND, so for object X and id 42, "A" becomes "A AND (X.HUB_STATE_IND = '1' OR
        // X.INTERACTION_ID = '42')", and this text then replaces the request's filter criteria.
        if (child.getHubObject().isStateEnabled())
        {
            if (builder.length() > 0)
                builder.append(" AND ");
            String hubObjectName = child.getHubObject().getUid().getName();
            // quotes are doubled so the id stays inside the SQL literal
            builder.append("(").append(hubObjectName).append(".").append("HUB_STATE_IND").append(" = '1' OR ").append(hubObjectName).append(".").append("INTERACTION_ID = '")
                    .append(interactionId.replace("'", "''")).append("')");
            request.setFilterCriteria(builder.toString());
        }

        return request;
    }

    /**
     * Objects that are not state-enabled never count as pending. The indicator value may be a
     * String or another object, so the matching getState overload is chosen before it is compared
     * with PENDING.
     */
    private boolean isPendingRecord(Simple simple, Record record)
    {
        if (!simple.getHubObject().isStateEnabled())
            return false;

        Object indObj = record.getField("HUB_STATE_IND").getValue();
        HubStateIndicator ind = (indObj instanceof String) ? HubStateIndicator.getState((String) indObj) : HubStateIndicator.getState(indObj);
        return HubStateIndicator.PENDING.equals(ind);
    }

    /**
     * Registering a second record with the same uid and rowid replaces the first one; the record
     * is wrapped in a plain RecordStorage.
     */
    public void addPendingRecord(Record record)
    {
        Pair<String, String> key = new Pair(record.getQuanotroObjectUid(), record.getField("ROWID_OBJECT").getStringValue().trim());
        pending.put(key, new RecordStorage(record));
    }

    /**
     * Takes effect only for later reads.
     */
    public void setReturnPending(boolean returnPending)
    {
        this.returnPending = returnPending;
    }

    @Override
    protected boolean isHubStateMatched(Collection<HubStateIndicator> hubStates, HubObject hubObject, Record record)
    {
        // When the object is not state-enabled, or no states are requested, every record matches.
        // Otherwise a record matches on its own state, and an ACTIVE record also matches whenever
        // PENDING is requested. For example, a request for [PENDING] accepts ACTIVE, while a
        // request for [ACTIVE] rejects PENDING.
        if (hubObject.isStateEnabled() && !hubStates.isEmpty())
        {
            Object hubState = record.getField("HUB_STATE_IND").getValue();
            if (hubStates.contains(hubState instanceof String ? HubStateIndicator.getState((String) hubState) : HubStateIndicator.getState(hubState)))
                return true;

            // Promote should return Active records too as it provide preview
            // by using interactionId
            else if ((hubState instanceof String ? HubStateIndicator.getState((String) hubState) :
                    HubStateIndicator.getState(hubState)).equals(HubStateIndicator.ACTIVE)
                    && hubStates.contains(HubStateIndicator.PENDING))
                return true;
            else
                return false;
        } else
        {
            return true;
        }
    }

    @Override
    protected void verifyPendingProtected(List<IRecordStorage> recordStorages) throws StepException
    {
        try
        {
            // Pending-protected records are tagged against this interaction id; a
            // DataAccessException from the helper is rethrown wrapped in a StepException.
            new PendingProtectedRecordStorageHelper(stepContext).addPendingProtected(recordStorages, this.interactionId);
        } catch (DataAccessException e)
        {
            throw new StepException(e);
        }
    }
}
