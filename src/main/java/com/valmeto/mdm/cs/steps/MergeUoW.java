/*
 * Merges several records of one business object into a target record, then carries the merge down
 * to child records. The target is the queue item's own record. The sources are the MERGE items
 * that the root change summary marks as created. The constructor does all the preparation: the
 * record key list, the security filter rowid groups and the table of child merges. Because of
 * that, doBeforeChange can report every rowid that will be touched before applyChanges runs.
 * applyChanges merges the parent first and then each child group, each through executeMerge, and
 * each merge can pass a new interaction id on to the next one.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Table;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterDataCollector;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Lookup;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.merge.OneChildDataProvider;
import com.valmeto.mdm.cs.steps.merge.PreviewHelper;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.Pair;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordState;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.MultiMergeResponse;
import com.quanotro.sif.message.mrm.SetRecordStateRequest;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class MergeUoW extends WriteCoUnitOfWork
{
    private static final Logger LOG = Logger.getLogger(MergeUoW.class);

    /**
     * Held as a Supplier, so the child data provider is only obtained when the merged object is a
     * Composite.
     */
    private Supplier<OneChildDataProvider> oneChildDataProvider;
    /**
     * Rows are keyed by child hub object UID and columns by target rowid; each value holds the
     * source rowids to merge into that target. Filled once by getCascadeMergeData.
     */
    private Table<String, String, Set<String>> cascadeMergeData;
    /**
     * Keys for the parent merge: the target key first, followed by the keys of the created MERGE
     * items.
     */
    private ArrayList<RecordKey> recordKeys;

    /**
     * Rowid groups, one per object taking part, gathered during construction and handed to the
     * security filter collector by doBeforeChange.
     */
    private List<SecurityFilterDataCollector.SimpleData> collected = new ArrayList<SecurityFilterDataCollector.SimpleData>();

    public MergeUoW(StepContext stepContext, WriteCOParams writeCOParams, WriteCoExecutionQueueItem queueItem,
            MrmRepository mrmRepository, ChangeSummary rootChangeSummary, Supplier<OneChildDataProvider> oneChildDataProvider) throws StepException
    {
        super(stepContext, writeCOParams, queueItem, mrmRepository, rootChangeSummary);
        this.oneChildDataProvider = oneChildDataProvider;

        // Runs in the constructor so the collected rowids and cascade data exist before
        // doBeforeChange or applyChanges is called.
        prepareMergeRequest();
    }

    @Override
    public void applyChanges() throws StepException
    {
        // The parent merge runs before the cascade, so child merges use any interaction id this
        // call stored in writeCOParams.
        executeMerge(queueItem.getSimple().getHubObject().getUid().toString(), recordKeys);
        cascadeMerge(cascadeMergeData);
    }

    @Override
    public boolean doBeforeChange(SecurityFilterDataCollector collector)
    {

        for (SecurityFilterDataCollector.SimpleData simpleData : collected) {
            collector.add(simpleData.getSimple(), simpleData.getRowids());
        }

        // prepareMergeRequest always adds the parent group, so this is true for any instance that
        // was built successfully.
        return !collected.isEmpty();
    }

    private void prepareMergeRequest() throws StepException
    {
        DataObject changedDataObject = queueItem.getDataObject();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to merge children: \n"
                    + SDOUtils.toString(changedDataObject, stepContext.getRepository().getHelperContext()));
        }

        Simple simple = queueItem.getSimple();
        // The target key is resolved from the changed object and the configured system name.
        RecordKey targetRecordKey = WriteCOHelper.getRecordKey(simple, changedDataObject, writeCOParams.getSystemName());
        recordKeys = Lists.newArrayList(targetRecordKey);

        DataObject merge = changedDataObject.getDataObject("MERGE");
        List<MergedRecord> keys = merge.getList("item");
        // Only MERGE items reported as created by the root change summary become sources. The
        // filter is lazy and runs again for each of the two transforms below.
        FluentIterable<MergedRecord> sourceKeys = FluentIterable.from(keys).filter(new Predicate<MergedRecord>()
        {
            @Override
            public boolean apply(MergedRecord input)
            {
                return MergeUoW.this.rootChangeSummary.isCreated((DataObject) input);
            }
        });

        // toSet drops duplicate rowids; this set drives the child lookup in getCascadeMergeData.
        Set<String> sourceRowIDs = sourceKeys.transform(new Function<MergedRecord, String>()
        {
            @Override
            public String apply(MergedRecord input)
            {
                return input.getKey().getRowid();
            }
        }).toSet();

        // Example: target T with created items S1 and S2 gives recordKeys [T, S1, S2]. These keys
        // carry no system name, unlike the target key.
        final ImmutableList<RecordKey> mergeRecordKeys = sourceKeys.transform(new Function<MergedRecord, RecordKey>()
        {
            @Override
            public RecordKey apply(MergedRecord input)
            {
                return WriteCOHelper.getRecordKey(input.getKey(), null);
            }
        }).toList();
        recordKeys.addAll(mergeRecordKeys);

        // A single group for the parent object that holds every rowid in recordKeys, the target
        // included.
        final SecurityFilterDataCollector.SimpleData simpleData = new SecurityFilterDataCollector.SimpleData(simple);
        for (RecordKey recordKey : recordKeys) {
            simpleData.addRowid(recordKey.getRowid());
        }
        collected.add(simpleData);

        cascadeMergeData = getCascadeMergeData(simple, targetRecordKey.getRowid(), sourceRowIDs);
    }

    /**
     * Makes one merge call per table cell, building keys from rowids alone. Example: cell
     * (childUid, "T1") holding {"S1","S2"} calls executeMerge(childUid, [T1, S1, S2]), with the
     * sources in set order.
     */
    private void cascadeMerge(Table<String, String, Set<String>> cascadeMergeData) throws StepException
    {
        for (String quanotroUID : cascadeMergeData.rowKeySet()) {
            for (Map.Entry<String, Set<String>> entry : cascadeMergeData.row(quanotroUID).entrySet()) {
                String targetRowId = entry.getKey();
                Set<String> sourceRowIds = entry.getValue();

                RecordKey targetRecordKey = new RecordKey();
                targetRecordKey.setRowid(targetRowId);

                Set<RecordKey> sourceRecordKeys = FluentIterable.from(sourceRowIds).transform(new Function<String, RecordKey>()
                {
                    @Override
                    public RecordKey apply(String input)
                    {
                        RecordKey recordKey = new RecordKey();
                        recordKey.setRowid(input);
                        return recordKey;
                    }
                }).toSet();

                ArrayList<RecordKey> recordKeyList = Lists.newArrayList(targetRecordKey);
                recordKeyList.addAll(sourceRecordKeys);

                executeMerge(quanotroUID, recordKeyList);
            }
        }
    }

    /**
     * Makes two SIF calls in order. The first sets every key to UNMERGED, and the second sends the
     * multi-merge with the same keys and a Record that carries only the object UID. A non-null
     * interaction id in the response replaces the one in writeCOParams, so later merges send it.
     * The result is then tokenized. Callers here ignore the returned response.
     */
    private MultiMergeResponse executeMerge(String quanotroObjectUid, ArrayList<RecordKey> recordKeys) throws StepException
    {
        SetRecordStateRequest setRecordStateRequest = new SetRecordStateRequest();
        setRecordStateRequest.setQuanotroObjectUid(quanotroObjectUid);
        setRecordStateRequest.setInteractionId(writeCOParams.getInteractionId());
        setRecordStateRequest.getRecordKeys().addAll(recordKeys);
        setRecordStateRequest.setRecordState(RecordState.UNMERGED);
        stepContext.getSif().call(setRecordStateRequest);

        MultiMergeRequest multiMergeRequest = new MultiMergeRequest();
        multiMergeRequest.setQuanotroObjectUid(quanotroObjectUid);
        multiMergeRequest.setInteractionId(writeCOParams.getInteractionId());
        multiMergeRequest.setRecordKeyList(recordKeys);

        Record record = new Record();
        record.setQuanotroObjectUid(quanotroObjectUid);
        multiMergeRequest.setRecord(record);

        MultiMergeResponse multiMergeResponse = (MultiMergeResponse) stepContext.getSif().call(multiMergeRequest);
        String interactionId = multiMergeResponse.getInteractionId();
        if (interactionId != null) {
            writeCOParams.setInteractionId(multiMergeResponse.getInteractionId());
        }

        tokenize(quanotroObjectUid, multiMergeRequest, multiMergeResponse);

        return multiMergeResponse;
    }

    /*
     *  Check all children for merge opportunities. Children can be merged only when has upperbound 1 and are not
     * lookups.
     */
    private Table<String, String, Set<String>> getCascadeMergeData(Simple simple, String masterRowID, Set<String> mergeRowIDs) throws StepException
    {
        // A parent that is not a Composite has no children to inspect, so it returns an empty
        // table and cascadeMerge does nothing.
        Table<String, String, Set<String>> result = HashBasedTable.create();
        if (simple instanceof Composite) {
            Composite composite = (Composite) simple;
            // The returned table is keyed by child element key and then by target rowid. Each cell
            // holds pairs of a candidate rowid and a merge flag.
            Table<String, String, Set<Pair<String, Boolean>>> table = oneChildDataProvider.get().loadChildrenToMerge(composite, masterRowID, mergeRowIDs);
            for (final Constrained constrained : composite.getChildren()) {
                final Simple child = constrained.getChild();
                if (!constrained.isMany() && !(child instanceof Lookup)) {
                    Map<String, Set<Pair<String, Boolean>>> row = table.row(PreviewHelper.getElementKey(child));
                    for (Map.Entry<String, Set<Pair<String, Boolean>>> entry : row.entrySet()) {
                        final String targetRowId = entry.getKey();
                        ImmutableSet<String> sourceRowIDs = FluentIterable.from(entry.getValue()).filter(new Predicate<Pair<String, Boolean>>()
                        {
                            @Override
                            public boolean apply(Pair<String, Boolean> input)
                            {
                                // Keeps the pairs flagged true and drops the target itself.
                                // Example: target "T1" with {("T1",true),("S1",true),("S2",false)}
                                // yields {"S1"}.
                                return input.getObject2() && !input.getObject1().equals(targetRowId);
                            }
                        }).transform(new Function<Pair<String, Boolean>, String>()
                        {
                            @Override
                            public String apply(Pair<String, Boolean> input)
                            {
                                return input.getObject1();
                            }
                        }).toSet();
                        // A target left with no sources gets neither a table cell nor a security
                        // group.
                        if (!sourceRowIDs.isEmpty()) {
                            result.put(child.getHubObject().getUid().toString(), targetRowId, sourceRowIDs);

                            // Each child cell adds its own group, holding the target and its
                            // sources, next to the parent group in collected.
                            final SecurityFilterDataCollector.SimpleData simpleData = new SecurityFilterDataCollector.SimpleData(child);
                            simpleData.addRowid(targetRowId);
                            for (String sourceRowID : sourceRowIDs) {
                                simpleData.addRowid(sourceRowID);
                            }
                            collected.add(simpleData);
                        }
                    }
                }
            }
        }

        return result;
    }
}
