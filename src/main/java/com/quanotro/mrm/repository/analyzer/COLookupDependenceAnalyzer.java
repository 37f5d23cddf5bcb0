/*
 * Treats a CO lookup like a simple CO for both dependents and supporters, adding the CO
 * configuration itself as one more supporter on top of the inherited set.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Set;

/**
 * Dependence analyzer for {@link com.quanotro.mrm.repository.beans.schema.COLookup}. <br>
 * 
 */
public class COLookupDependenceAnalyzer extends COSimpleDependenceAnalyzer<COLookup> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, COLookup value) {
        // Dependents are exactly those of a simple CO; this override adds nothing to them.
        return super.getDependents(context, value);
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, COLookup value) {
        // The inherited supporters are computed first, and the configuration UID is added to that
        // same set.
        Set<String> supporters = super.getSupporters(context, value);
        final MrmRepository mrmRepository = context.getRepository();
        // CO config supports the lookup
        supporters.add(GlobalUidUtil.getUidString(mrmRepository, mrmRepository.getCOConfig()));
        return supporters;
    }
}
