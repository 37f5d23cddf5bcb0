/*
 * Adds the CO configuration as a supporter of a network relationship, on top of the from and to
 * references, their supporters and the relationship-type field gathered by the base relationship
 * analyzer.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Set;

public class CONetworkRelationshipDependenceAnalyzer extends CORelationshipDependenceAnalyzer<CONetworkRelationship> {

    @Override
    public Set<String> getSupporters(AnalyzerContext context, CONetworkRelationship value) {
        final Set<String> supporters = super.getSupporters(context, value);
        final MrmRepository mrmRepository = context.getRepository();
        supporters.add(GlobalUidUtil.getUidString(mrmRepository, mrmRepository.getCOConfig()));
        return supporters;
    }
}
