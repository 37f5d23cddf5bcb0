/*
 * Holds, read-only, the pending data found for one record within one interaction: xref keys to
 * promote, pending overrides, pending merges, the xref rows those overrides name as winners, and
 * keys of new child records. The constructor rejects null for any of the five and keeps
 * unmodifiable views of them. hasData tells callers whether there is anything to process.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang.Validate;

/**
 * Contains pending Xrefs and Overrides
 */
class PendingKeysAndOverridesDataHolder {
    // xrefs, that has to be promoted (has to be converted from PENDING to Actual)
    private final Collection<RecordKey> pendingEdits;
    // overrides that allows to promote edit from above (override can reference winners)
    private final Collection<PctlRow> pendingOverrides;
    // pending merges
    private final Collection<MatchRow> pendingMerges;

    /**
     * Xref rows referenced as winners by the pending overrides; the loader leaves it empty when
     * there are no overrides.
     */
    private final Collection<XrefRow> pendingWinners;
    
    /**
     * Keys of new child records that have pending xrefs, filled only for composite models.
     */
    private final Collection<QuanotroObjectRecordKey> newChildren;
    public PendingKeysAndOverridesDataHolder(final Collection<RecordKey> edits,
            final Collection<PctlRow> pendingOverrides, final Collection<MatchRow> pendingMerges,
            final Collection<XrefRow> pendingWinners, final Collection<QuanotroObjectRecordKey> newChildren) {

        Validate.notNull(edits);
        Validate.notNull(pendingOverrides);
        Validate.notNull(pendingMerges);
        Validate.notNull(pendingWinners);
        Validate.notNull(newChildren);

        // These are views, not copies, so later changes to the caller's collections still show
        // through, while callers of the getters cannot modify them.
        this.pendingEdits = Collections.unmodifiableCollection(edits);
        this.pendingOverrides = Collections.unmodifiableCollection(pendingOverrides);
        this.pendingMerges = Collections.unmodifiableCollection(pendingMerges);
        this.pendingWinners = Collections.unmodifiableCollection(pendingWinners);
        this.newChildren = Collections.unmodifiableCollection(newChildren);
    }
    
    public Collection<QuanotroObjectRecordKey> getNewChildren() {
        return newChildren;
    }
    
    public Collection<RecordKey> getPendingEdits() {
        return pendingEdits;
    }

    public Collection<PctlRow> getPendingOverrides() {
        return pendingOverrides;
    }

    public Collection<MatchRow> getPendingMerges() {
        return pendingMerges;
    }

    /**
     * True when at least one of merges, overrides, edits or new children is non-empty;
     * pendingWinners is not checked here.
     */
    public boolean hasData() {
        return !pendingMerges.isEmpty() || !pendingOverrides.isEmpty() || !pendingEdits.isEmpty() || !newChildren.isEmpty();
    }
}
