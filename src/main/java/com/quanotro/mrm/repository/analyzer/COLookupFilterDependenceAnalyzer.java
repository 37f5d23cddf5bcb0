/*
 * Gives a CO lookup filter no dependents. Its supporters are its parent node plus the CO field it
 * filters on, when one is set. Together with the field analyzer, which lists filters whose field
 * UID matches, this keeps field and filter linked in both directions.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Dependence analyzer for {@link com.quanotro.mrm.repository.beans.schema.COLookupFilter}. <br>
 * 
 */
public class COLookupFilterDependenceAnalyzer implements Analyzer<COLookupFilter> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, COLookupFilter value) {
        // A new mutable set is returned, so a caller that adds to the result does not fail.
        return new HashSet<String>();
    }


    @Override
    public Set<String> getSupporters(AnalyzerContext context, COLookupFilter value) {
        final MrmRepository mrmRepository = context.getRepository();
        Set<String> supporters = new HashSet<String>();
        supporters.add(GlobalUidUtil.getUidString(mrmRepository, value.getParent()));
        final COField coField = value.getCoField();
        // A filter without a field contributes only its parent.
        if (coField != null) {
            supporters.add(GlobalUidUtil.getUidString(mrmRepository, coField));
        }
        return supporters;
    }
}
