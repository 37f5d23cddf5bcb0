/*
 * Analyzes CO2CO mappings: supporters are the CV mapping analyzer's set plus the CO supporters
 * that CODependenceAnalyzerHelper computes for the mapping, while dependents are inherited
 * unchanged.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.CO2CO;

import java.util.Set;

public class CO2CODependenceAnalyzer extends CVMappingDependenceAnalyzer<CO2CO> {

    @Override
    public Set<String> getSupporters(AnalyzerContext context, CO2CO value) {
        Set<String> supporters = super.getSupporters(context, value);
        supporters.addAll(CODependenceAnalyzerHelper.getCoSupporters(value, context.getRepository()));
        return supporters;
    }

}
