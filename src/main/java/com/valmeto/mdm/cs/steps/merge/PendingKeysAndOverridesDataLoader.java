/*
 * Gathers all pending data for one record within an interaction and packs it into a
 * PendingKeysAndOverridesDataHolder. load queries pending merges, then pending-control overrides
 * and promotable xref keys for the record's rowid. For composite models it also queries new child
 * xref keys per child. When overrides exist, it then loads the winner xrefs they reference. Each
 * data provider is created lazily on first use and shared across calls on the same loader.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.cs.util.KeysAndOverridesHelper;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;

class PendingKeysAndOverridesDataLoader {

    private final StepContext stepContext;

    /**
     * Suppliers.memoize builds the provider on the first get() and returns that same instance
     * afterwards; the other provider fields work the same way.
     */
    private Supplier<MatchDataProvider> matchDataProvider = Suppliers.memoize(new Supplier<MatchDataProvider>() {
        @Override
        public MatchDataProvider get() {
            return new MatchDataProvider(stepContext);
        }
    });

    private Supplier<XrefDataProvider> xrefProvider = Suppliers.memoize(new Supplier<XrefDataProvider>() {
        @Override
        public XrefDataProvider get() {
            return new XrefDataProvider(stepContext);
        }
    });

    private Supplier<PctlDataProvider> pctlDataProvider = Suppliers.memoize(new Supplier<PctlDataProvider>() {
        @Override
        public PctlDataProvider get() {
            return new PctlDataProvider(stepContext);
        }
    });
    
    /**
     * Because this field has the same name as its type, NewPendingChildrenXrefDataProvider.get()
     * in uploadNewChildren resolves to this field, not to the class.
     */
    private Supplier<NewPendingChildrenXrefDataProvider> NewPendingChildrenXrefDataProvider = Suppliers.memoize(new Supplier<NewPendingChildrenXrefDataProvider>() {
        @Override
        public NewPendingChildrenXrefDataProvider get() {
            return new NewPendingChildrenXrefDataProvider(stepContext);
        }
    });

    PendingKeysAndOverridesDataLoader(final StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * interactionId must be non-empty and parse as a long; otherwise Long.parseLong throws an
     * unchecked NumberFormatException, which is not wrapped in StepException.
     */
    public PendingKeysAndOverridesDataHolder load(BEPath.KeyModelPair keyModelPair, final String interactionId)
            throws StepException {

        Validate.notNull(keyModelPair);
        Validate.notEmpty(interactionId);

        Collection<MatchRow> pendingMerges = matchDataProvider.get().findPendingMerges(interactionId, keyModelPair);

        String boTableName = getBoTable(keyModelPair.getModel());
        String rowid = keyModelPair.getKey().getRowid();
        // Overrides and edits are both queried for the single rowid of this key, wrapped as a
        // one-element collection.
        Collection<PctlRow> pendingOverrides = pctlDataProvider.get().load(boTableName,
                Collections.singleton(rowid), Long.parseLong(interactionId));

        long interactionIdLong = Long.parseLong(interactionId);
        Collection<XrefRow> pendingWinners;
        Collection<RecordKey> edits = xrefProvider.get().loadXrefsKeysToPromote(boTableName,
                Collections.singleton(rowid), interactionIdLong);
        
        Collection<QuanotroObjectRecordKey> newChildren = uploadNewChildren(keyModelPair.getModel(), rowid, interactionIdLong);

        // Winners are only looked up when overrides exist, since their ids come from the
        // overrides.
        if (pendingOverrides.isEmpty()) {
            pendingWinners = Collections.emptyList();
        } else {
            pendingWinners = loadPendingWinners(boTableName, pendingOverrides);
        }

        return new PendingKeysAndOverridesDataHolder(edits, pendingOverrides, pendingMerges, pendingWinners,
                newChildren);
    }

    /**
     * Returns an empty list for a non-composite model. For a composite, each child's constraint
     * with the parent gives a foreign key. The new child xref keys found through that key for this
     * rowid are added, so keys from all children end up in one list.
     */
    private Collection<QuanotroObjectRecordKey> uploadNewChildren(Simple model, String rowid,
            long interactionIdLong) throws StepException {
        
        List<QuanotroObjectRecordKey> newChildren = new ArrayList<>();
        // If model is composite we have to check new children and fetch PENDING XREFs
        if (model instanceof Composite) {
            Composite parent = (Composite) model;
            for (Constrained child : parent.getChildren()) {
                ForeignKey fk = new ForeignKey(PreviewHelper.getConstaint(parent, child.getChild()));
                newChildren.addAll(NewPendingChildrenXrefDataProvider.get()
                        .loadNewChildrenXrefsKeys(fk, rowid, interactionIdLong,
                                parent.getHubObject().getUid().getName()));
            }
        }
        return newChildren;
        
    }

    private static String getBoTable(Simple model) {
        return model.getHubObject().getUid().getName();
    }

    /**
     * Winner ids from all overrides are merged into a set, so an xref named by several overrides
     * is requested once. An empty input returns an empty list without a query.
     */
    private Collection<XrefRow> loadPendingWinners(final String boTableName, final Collection<PctlRow> pendingOverrides)
            throws StepException {
        Validate.notNull(pendingOverrides);

        if (pendingOverrides.isEmpty()) {
            return Collections.emptyList();
        }

        Set<Long> rowidXrefs = new HashSet<>();
        for (PctlRow pctl : pendingOverrides) {
            rowidXrefs.addAll(KeysAndOverridesHelper.getWinnersIds(pctl));
        }

        return xrefProvider.get().loadXrefs(boTableName, rowidXrefs);
    }

    /**
     * Runs only the pending-merge query of load, with the same argument checks.
     */
    public Collection<MatchRow> loadPendingMerges(BEPath.KeyModelPair keyModelPair, final String interactionId)
            throws StepException {

        Validate.notNull(keyModelPair);
        Validate.notEmpty(interactionId);

        return matchDataProvider.get().findPendingMerges(interactionId, keyModelPair);
    }
}
