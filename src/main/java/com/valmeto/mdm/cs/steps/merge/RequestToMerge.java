/*
 * Contract for the description of a merge that merge steps query. It answers which row ids of an
 * element are targets or sources and how they map to each other. It also gives overrides and
 * winners per target, parent and child relations, new children and pairs deleted after a re-merge.
 * Callers can walk the whole description with traverse and a Visitor.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.util.Pair;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RequestToMerge {
    /**
     * Unmodifiable, so no caller can add names to this shared set of child names.
     */
    public static final Set<String> SYSTEM_CHILDREN = Collections.unmodifiableSet(Sets
            .newHashSet("MATCH", "MERGE", "XREF", "HISTORY", "BVT", "TRUST"));

    public Set<String> getMergedEntityNames();

    public boolean isTarget(Simple contextElement, String id);

    public boolean isSource(Simple contextElement, String rowId);

    public Optional<String> getTarget(Simple contextElement, String rowId);

    public Set<String> getSources(Simple contextElement, String id);

    /**
     * UpdatePendingMergeCore calls this with false when it removes every source of a deleted
     * target.
     */
    public Set<String> getSources(Simple contextElement, String id, boolean withFullPath);

    public Map<String, Set<String>> getSourcesToTarget(Simple target);

    public CoFilterNode getRootNode();

    public Record getOverrides(Simple target, String id);

    public Map<String, Record> getOverrides(Simple target);

    public Map<String, Record> getWinners(Simple target);

    public DataObject getCorrectedOverrides();

    /**
     * Takes the top element and a map keyed by target and source pairs; the other overload works
     * on a single element and id.
     */
    public void refreshRealtions(List<IRecordStorage> storages,
                                 Constrained top, Map<Pair<String, String>, IRecordStorage> recordStorageByTargetSource);

    public boolean isDeleted(String fullName, String id);

    public Set<String> getDeletedSources(Simple contextElement, String id);

    public String getFullPathSource(String source, String target);

    public void refreshRealtions(List<IRecordStorage> storages,
                                 Simple contextElement, String id, IRecordStorage recordStorage);

    public Table<String, String, Map<String, ParentRowAndChildIdsHolder>> getRelation();

    public Table<String, String, Collection<Record>> getNewChildren();

    /**
     * Row key is the element name, column key the target row id, and the value the set of source
     * ids removed after a re-merge.
     */
    public Table<String, String, Set<String>> getDeletedPairsAfterReMerge();

    public Set<String> getRootIds();

    /**
     * Hands each visited element, its row ids and its record to the Visitor; a StepException
     * thrown by the visitor can leave traverse.
     */
    public void traverse(CoRoot coRoot, Visitor mc) throws StepException;

    @FunctionalInterface
    interface Visitor {
        void visit(Composite bo, Collection<String> rowIds, Record record) throws StepException;
    }
}
