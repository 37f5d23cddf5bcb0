/*
 * Runs a direct merge for one simple. It stamps lastUpdateDate, creates new children when the
 * request has any and the simple is a composite, and then turns the overrides into xref edit
 * requests. Rows are loaded for every overridden rowid, but only rows whose rowid is not a merge
 * target get edits.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Record;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.Validate;

/**
 * Merge writer impl for direct merge.
 */
public class DirectMergeWriter extends MergeWriter {

    DirectMergeWriter(StepContext stepContext, MergeCOParams mergeCOParams) {
        super(stepContext, mergeCOParams);
    }

    @Override
    public void execute(Simple simple, RequestToMerge mergeData) throws StepException {
        Validate.notNull(simple);
        Validate.notNull(mergeData);

        lastUpdateDate = new Timestamp(System.currentTimeMillis());
        Map<String, Record> overrides = mergeData.getOverrides(simple);
        // New children are handled before the empty-overrides return, so they are created even
        // when nothing is overridden.
        if (!mergeData.getNewChildren().isEmpty() && simple instanceof Composite) {
            processNewChildren((Composite) simple, mergeData);
        }

        if (overrides.isEmpty()) {
            return;
        }
        // The copy holds every overridden rowid, merge targets included, for loading the rows.
        Set<String> rowids = new HashSet<>(overrides.keySet());

        // Skip overrides of rowids that are merge targets
        Set<String> filteredRowidsOverrides = getFilteredRowids(overrides.keySet(), simple, mergeData);

        // Rows are loaded for all overridden rowids and then narrowed to the rowids that are not
        // targets.
        Map<String, BaseObjectRow> bos = collectionToMap(uploadBos(simple, rowids));
        Collection<BaseObjectRow> bosWithOverrides = getBosByRowids(bos, filteredRowidsOverrides);

        processPutRequests(prepareEditXrefsUpdates(overrides, bosWithOverrides));
    }

    /**
     * Returns the rowids which are not targets of the merge for the given simple.
     *
     * @param rowids rowids to filter
     * @return rowids which are not merge targets
     */
    private static Set<String> getFilteredRowids(Set<String> rowids, Simple simple, RequestToMerge mergeData) {
        // Rowids are trimmed before the target check, so padded rowids still match. For example,
        // overrides on A and B where B is a target yield {A}.
        return rowids.stream()
                .filter(input -> !mergeData.isTarget(simple, input.trim()))
                .collect(Collectors.toSet());
    }
}
