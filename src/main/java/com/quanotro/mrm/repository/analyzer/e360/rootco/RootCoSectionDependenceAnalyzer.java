/*
 * A section's dependents are its fields, and its only supporter is its parent. Together with the
 * row and field analyzers, this links each level of a RootCo layout to the level above and below
 * it in both directions.
 */
package com.quanotro.mrm.repository.analyzer.e360.rootco;

import com.quanotro.mrm.repository.analyzer.Analyzer;
import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

public class RootCoSectionDependenceAnalyzer
        implements Analyzer<Section> {

    @Override
    public Set<String> getDependents(AnalyzerContext analyzerContext, Section value) {
        MrmRepository repository = analyzerContext.getRepository();
        Set<String> result = new HashSet<>();
        // A section without fields yields an empty, non-null set.
        value.getFields().forEach(f -> result.add(GlobalUidUtil.getUidString(repository, f)));
        return result;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext analyzerContext, Section value) {
        MrmRepository repository = analyzerContext.getRepository();
        Set<String> result = new HashSet<>();
        result.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        return result;
    }

}
