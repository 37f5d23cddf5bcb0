/*
 * Extends the supporters gathered by the base relationship analyzer with the relationship's parent
 * node, so the parent is also a supporter.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Set;

public class COHierarchyRelationshipDependenceAnalyzer extends CORelationshipDependenceAnalyzer<COHierarchyRelationship> {

    @Override
    public Set<String> getSupporters(AnalyzerContext context, COHierarchyRelationship value) {
        // The inherited set already holds the from and to reference supporters; the parent UID is
        // added to that same set.
        Set<String> supporters = super.getSupporters(context, value);
        MrmRepository mrmRepository = context.getRepository();
        //parent
        supporters.add(GlobalUidUtil.getUidString(mrmRepository, value.getParent()));
        return supporters;
    }
}
