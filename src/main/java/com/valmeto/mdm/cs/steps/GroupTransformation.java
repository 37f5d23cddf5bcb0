/*
 * Applies the transformations of one BE node group from a source data object onto a target and
 * gathers the validation errors they report. transformGroup walks the group's transformations in
 * the order the repository returns them and hands each to performTransformation, which builds a
 * transformer for the transformation's type and runs it. One map of target paths to ignore is held
 * per instance and passed to every map-based transformer this instance creates; callers fill it
 * through getTargetPathsToIgnore before transforming.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupTransformation {

    private MrmRepository mrmRepository;
    private StepContext stepContext;
    private SourceQuery sourceQuery;
    /**
     * Starts empty and is only read here; entries come from callers through the getter.
     */
    private Map<String, Set<String>> targetPathsToIgnore = new HashMap<String, Set<String>>();

    public GroupTransformation(final MrmRepository mrmRepository, StepContext stepContext, SourceQuery sourceQuery) {
        this.mrmRepository = mrmRepository;
        this.sourceQuery = sourceQuery;
        this.stepContext = stepContext;
    }

    /**
     * Errors from all transformations are concatenated in order, and a group with no
     * transformations yields an empty collection. The first StepException stops the loop, and the
     * errors gathered so far are not returned.
     */
    public Collection<ValidationError> transformGroup(final BENodeGroup group, DataObject source, DataObject target) throws StepException
    {
        Collection<ValidationError> validationErrors = new ArrayList<ValidationError>();
        List<BENodeTransformation> transformations = group.getTransformations(mrmRepository);
        for (BENodeTransformation transformation : transformations) {
            validationErrors.addAll(performTransformation(source, target, transformation, group));
        }
        return validationErrors;
    }

    private Collection<ValidationError> performTransformation(DataObject source, DataObject target,
                                                              final BENodeTransformation transformation, BENodeGroup group) throws StepException {
        AbstractTransformer transformer = null;
        // Type strings are matched exactly, and any type not listed falls to DirectTransformer. A
        // null type throws NullPointerException from the String switch.
        switch (transformation.getType()) {
            case "cleanse":
                transformer = new CleanseTransformer(mrmRepository, stepContext, transformation, sourceQuery);
                break;
			case "soap":
                transformer = new SoapTransformer(mrmRepository, stepContext, transformation, sourceQuery);
				break;
            case "~merge~source~":
                transformer = new MergeSourceTransformer(mrmRepository, stepContext, transformation, sourceQuery);
                break;
            case "~merge~origin~":
                transformer = new MergeOriginTransformer(mrmRepository, stepContext, transformation, sourceQuery);
                break;
            case "~merge~":
                transformer = new MergeTransformer(mrmRepository, stepContext, transformation, sourceQuery);
                break;
            case "~match~":
                transformer = new MatchTransformer(mrmRepository, stepContext, transformation, sourceQuery);
                break;
            case "~bvt~":
                transformer = new BvtTransformer(mrmRepository, stepContext, transformation, sourceQuery);
                break;
            default:
                transformer = new DirectTransformer(mrmRepository, stepContext, transformation, sourceQuery);
                break;
        }

        // pass global target paths to ignore to the map based transformer
        if (transformer instanceof MapBasedTransformer) {
            // putAll copies the shared map's entries into the transformer's own map, so keys added
            // to the shared map afterwards do not reach this transformer, while the Set values
            // remain the same objects.
            MapBasedTransformer mapBasedTransformer = (MapBasedTransformer)transformer;
            mapBasedTransformer.getTargetPathsToIgnore().putAll(getTargetPathsToIgnore());
            processPendingProtected((MapBasedTransformer)transformer, group);
        }

        return transformer.transform(source, target);
    }

    /**
     * Enables PendingProtected processing when the parent mapping of a CV group supports it
     * @param mapBasedTransformer
     * @param group
     */
    private void processPendingProtected(MapBasedTransformer mapBasedTransformer, BENodeGroup group) {
        // The flag is turned on only for CV groups whose parent mapping exists and supports
        // pending-protected; otherwise the transformer keeps its own default.
        if (group instanceof AbstractCVGroup) {
            AbstractCVGroup cvGroup = (AbstractCVGroup)group;
            if (cvGroup.getParentMapping()!= null &&
                    cvGroup.getParentMapping().supportsPendingProtected()) {
                mapBasedTransformer.setProcessPendingProtected(true);
            }
        }
    }

    /**
     * Returns the live map, not a copy, so a caller's changes affect every later transformation.
     */
    public Map<String, Set<String>> getTargetPathsToIgnore() {
        return targetPathsToIgnore;
    }

}
