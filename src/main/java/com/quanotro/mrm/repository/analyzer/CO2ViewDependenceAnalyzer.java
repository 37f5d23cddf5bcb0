/*
 * Analyzes CO2View mappings: supporters are the CV mapping analyzer's set plus the supporters of
 * the mapping's view from ViewDependenceAnalyzerHelper, while dependents are inherited unchanged.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.CO2View;

import java.util.Set;

public class CO2ViewDependenceAnalyzer extends CVMappingDependenceAnalyzer<CO2View> {

    @Override
    public Set<String> getSupporters(AnalyzerContext context, CO2View value) {
        Set<String> supporters = super.getSupporters(context, value);
        supporters.addAll(ViewDependenceAnalyzerHelper.getViewSupporters(context, value.getView()));
        return supporters;
    }

}
