/*
 * Builds the RequestToMerge for a business entity as a MergedDataCascade made from keys and
 * overrides. The optional data provider, helper and root node are set through the setters and
 * copied into each new cascade before it builds. When a holder carries both stored and input data,
 * three steps run: a cascade is built from the stored data, the stored and input keys are merged
 * with KeysAndOverridesMerger, and a second cascade is built from the merged result. Any stored
 * source-to-target pairs that are missing from that second cascade are then marked deleted in it.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.util.KeysAndOverridesHelper;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;

import java.util.Map;
import java.util.Set;

public class MergedDataBuilder {

    protected final StepContext stepContext;

    /**
     * Optional; it is set only through setDataProvider, and when it is null the cascade is left
     * without this setter call.
     */
    private DataProvider dataProvider;

    /**
     * Null unless setRootNode was called, and passed as it is to every cascade build.
     */
    private CoFilterNode rootNode;

    private KeysAndOverridesHelper helper;

    public MergedDataBuilder(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    MergedDataBuilder setKeysAndOverridesHelper(KeysAndOverridesHelper helper) {
        this.helper = helper;
        return this;
    }

    public RequestToMerge build(KeysAndOverrides keysAndOverrides, BusinessEntityKey beKey)
            throws StepException {
        return buildInternal(keysAndOverrides, beKey);
    }

    private MergedDataCascade buildInternal(KeysAndOverrides keysAndOverrides, BusinessEntityKey beKey)
            throws StepException {
        MergedDataCascade data = new MergedDataCascade(stepContext);

        // Each setter is applied only when its value is configured, so a null leaves the cascade
        // untouched.
        if (dataProvider != null) {
            data.setDataProvider(dataProvider);
        }
        if (helper != null) {
            data.setKeysAndOverridesHelper(helper);
        }
        data.build(keysAndOverrides, beKey, rootNode);
        return data;
    }

    public RequestToMerge build(KeysAndOverridesHolder holder, BusinessEntityKey beKey)
            throws StepException {

        // The case is chosen from the holder's flags. Input plus db runs the three-step path.
        // Input alone builds from the input. Any other combination builds from the stored data.
        if (holder.isInput() && holder.isFromDb()) {

            MergedDataCascade fromDB = buildInternal(holder.getFromDB(), beKey);
            // The simple type is looked up by the business entity key's name, and the stored and
            // input keys and overrides are merged against it.
            KeysAndOverrides merged = new KeysAndOverridesMerger(stepContext)
                    .merge(StepHelper.getSimple(stepContext.getRepository(), beKey.getName()),
                            holder.getFromDB(), holder.getInput());
            MergedDataCascade intermidiate = buildInternal(merged, beKey);
            // The merged cascade is returned, with deletions derived from the stored cascade added
            // to it.
            return postProcessing(fromDB, intermidiate);
        } else if (holder.isInput()) {
            // Input-only builds skip deletion detection, because nothing stored is compared.
            return buildInternal(holder.getInput(), beKey);
        } else {
            return buildInternal(holder.getFromDB(), beKey);
        }
    }

    /**
     * For each stored target, its sources are marked deleted in the merged result when the target
     * no longer exists there. Stored sources that are missing from the merged source set are marked
     * deleted as well.
     */
    private MergedDataCascade postProcessing(MergedDataCascade fromDb, MergedDataCascade merged) {

        // Example: the stored data has target T with sources {A, B}. If the merged cascade keeps T
        // with sources {A}, only (B, T) is marked deleted. If T is no longer a target there, both
        // (A, T) and (B, T) are marked deleted.
        for (String be : fromDb.getMergedEntityNames()) {
            for (Map.Entry<String, Set<String>> stored : fromDb.getMergedDataInfo()
                    .getSourcesToTarget(be).entrySet()) {

                // The target is checked per business entity name, so the same target key under
                // another entity does not count.
                if (!merged.getMergedDataInfo().isTarget(be, stored.getKey())) {
                    for (String source : stored.getValue()) {
                        merged.getMergedDataInfo().addToDeleted(be, source, stored.getKey());
                    }
                } else {
                    // This set is read from the merged result, so the stored sources are
                    // compared against the merged sources.
                    Set<String> sources = merged.getMergedDataInfo().getSources(be, stored.getKey());
                    // Each stored source is kept only if the merged cascade still lists it for the
                    // same target.
                    for (String source : stored.getValue()) {
                        if (!sources.contains(source)) {
                            merged.getMergedDataInfo().addToDeleted(be, source, stored.getKey());
                        }
                    }
                }
            }
        }
        return merged;
    }

    RequestToMerge build(KeysAndOverrides keysAndOverrides, BusinessEntityKey beKey,
            OneChildDataProvider oneChildProvider, ParentRowidDataProvider parentRowidDataProvider)
            throws StepException {
        // Unlike buildInternal, this path also sets the one-child and parent-rowid providers and
        // attaches a new MergedDataValidator on each call.
        MergedDataCascade data = new MergedDataCascade(stepContext);
        data.setProvider(oneChildProvider);
        data.setParentDataProvider(parentRowidDataProvider);

        // Each call gets a fresh validator, so no validator state carries over between builds.
        MergedDataValidator validator = new MergedDataValidator();
        data.setValidator(validator);

        if (dataProvider != null) {
            data.setDataProvider(dataProvider);
        }

        if (helper != null) {
            data.setKeysAndOverridesHelper(helper);
        }

        data.build(keysAndOverrides, beKey, rootNode);
        return data;
    }

    DataProvider getDataProvider() {
        return dataProvider;
    }

    MergedDataBuilder setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    protected CoFilterNode getRootNode() {
        return rootNode;
    }

    protected MergedDataBuilder setRootNode(CoFilterNode rootNode) {
        this.rootNode = rootNode;
        return this;
    }
}
