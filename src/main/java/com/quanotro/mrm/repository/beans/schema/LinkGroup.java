/*
 * Describes a fixed link node group with no subgroups and a single LINKS transformation that
 * passes the href and rel fields through under the same names; its source and target are both
 * "link".
 */
package com.quanotro.mrm.repository.beans.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkGroup implements BENodeGroup {
    @Override
    public List<BENodeGroup> getGroups(MrmRepository mrmRepository) {
        return Collections.emptyList();
    }

    @Override
    public List<BENodeTransformation> getTransformations(MrmRepository mrmRepository) {
        List<BENodeTransformation> transformations = new ArrayList<>();
        List<InOut> in = new ArrayList<>();
        List<InOut> out = new ArrayList<>();

        String[] fields = {"href", "rel"};
        // Builds fresh lists on each call, and each field gets an identical input entry and output
        // entry.
        for (String field: fields) {
            in.add(new VirtualInOut(field, field, null));
            out.add(new VirtualInOut(field, field, null));
        }
        transformations.add(new VirtualTransformation("LINKS", in, out));
        return transformations;
    }

    @Override
    public String getSource(MrmRepository mrmRepository) {
        return "link";
    }

    @Override
    public String getTarget(MrmRepository mrmRepository) {
        return "link";
    }
}
