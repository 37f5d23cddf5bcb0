/*
 * Promotes the pending cross-reference records of a merge group and then runs the merge. Keys and
 * overrides come only from pending merges stored for the request's business entity and interaction
 * id. For each group, processMerge first loads the pending xref keys of the target and all its
 * sources and sends one promote request per key through SIF, and only then calls executeMerge. The
 * xref provider is built lazily from the step context, and a package-level setter can replace it
 * with a fixed instance.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.List;
import java.util.Set;

public class PromoteMerge extends MergeCOCore {
    @SuppressWarnings("Duplicates")
    protected Supplier<XrefDataProvider> xrefProvider = Suppliers.memoize(new Supplier<XrefDataProvider>() {
        @Override
        public XrefDataProvider get() {
            return new XrefDataProvider(PromoteMerge.this.stepContext);
        }
    });


    public PromoteMerge(MergeCOParams mergeCOParams, StepContext stepContext) throws StepException {
        super(mergeCOParams, stepContext);
    }

    /**
     * Replaces the memoized supplier with one that always returns the given instance, so code in
     * this package can supply its own provider.
     */
    void setXrefProvider(XrefDataProvider xrefProvider) {
        this.xrefProvider = Suppliers.ofInstance(xrefProvider);
    }

    @Override
    protected KeysAndOverridesHolder getKeysAndOverrides(MergeCOParams params, StepContext stepContext) throws
            StepException {
        KeysAndOverridesBuilder builder = new KeysAndOverridesBuilder(stepContext);
        // The first holder argument is null, so no keys and overrides from the request are used;
        // only the pending merges from the database are.
        return new KeysAndOverridesHolder(
                null, builder.createFromPendingMerges(params.getBusinessEntityKey(), params.getInteractionId()));
    }

    @Override
    protected void processMerge(Simple simple, RequestToMerge mergeData, String targetRowid, String interactionId,
                                String quanotroObjectUid, Set<String> sources) throws StepException {
        // Promotion must come first, so that every pending xref of the group has been sent for
        // promotion before the merge is issued.
        promotePendingXrefs(simple, quanotroObjectUid, mergeData, targetRowid, sources);
        executeMerge(simple, mergeData, targetRowid, interactionId, quanotroObjectUid, sources);
    }

    private void promotePendingXrefs(Simple simple, String quanotroObjectUid, RequestToMerge mergeData, String
            targetRowid, Set<String> sources) throws StepException {
        // Target and sources form one set of ids with duplicates removed, e.g. sources {A, B} and
        // target T give {A, B, T}.
        ImmutableSet<String> ids = FluentIterable.from(sources).append(targetRowid).toSet();
        // The id comes from the step parameters, not the interactionId argument; a non-numeric
        // value makes parseLong throw NumberFormatException.
        long interactionId = Long.parseLong(mergeCOParams.getInteractionId());
        List<RecordKey> keys = xrefProvider.get().loadXrefsKeysToPromote(simple.getHubObject().getUid().getName(), ids,
                interactionId);
        // Each key gets its own SIF call, in the loaded order; an exception from one call stops
        // the remaining promotions.
        for (RecordKey key : keys) {
            stepContext.getSif().call(createSifRequest(Long.toString(interactionId), quanotroObjectUid, key));
        }
    }

    /**
     * Protected hook, so a subclass can build a different promote request per key.
     */
    protected QuanotroRequest createSifRequest(String interactionId, String uid, RecordKey recordKey) {
        return StepHelper.createPromoteSifRequest(interactionId, uid, recordKey);
    }
}
