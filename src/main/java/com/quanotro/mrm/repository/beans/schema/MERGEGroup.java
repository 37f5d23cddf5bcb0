/*
 * Supplies the merge node group: no subgroups, a merge transformation for the owning group, and,
 * when the parent mapping supports a merge source, merge-source and merge-origin transformations
 * after it.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.mrm.repository.util.MergeTransformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MERGEGroup implements BENodeGroup {
    private final AbstractCVGroup<?, ?> parentGroup;

    /**
     * Package-private, so only classes in this package can create it.
     */
    MERGEGroup(AbstractCVGroup<?, ?> parentGroup) {
        this.parentGroup = parentGroup;
    }

    @Override
    public List<BENodeGroup> getGroups(MrmRepository mrmRepository) {
        return Collections.emptyList();
    }

    @Override
    public List<BENodeTransformation> getTransformations(MrmRepository mrmRepository) {
        List<BENodeTransformation> transformations = new ArrayList<>();
        transformations.add(new MergeTransformation(parentGroup));

        // The two extra transformations are added together or not at all, and always after the
        // merge one.
        if (parentGroup.getParentMapping().supportsMERGE_SOURCE()) {
            transformations.add(new MergeSourceTransformation());
            transformations.add(new MergeOriginTransformation());
        }

        return transformations;
    }

    @Override
    public String getSource(MrmRepository mrmRepository) {
        return "MERGE";
    }

    @Override
    public String getTarget(MrmRepository mrmRepository) {
        return "MERGE";
    }
}
