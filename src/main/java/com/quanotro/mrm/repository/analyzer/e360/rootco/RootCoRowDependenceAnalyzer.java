/*
 * Links a RootCo row into the dependence graph. Its sections are its dependents. It is supported
 * by its parent and, when its Co is set, by the business entity that Co resolves to through
 * COUtil.findBE.
 */
package com.quanotro.mrm.repository.analyzer.e360.rootco;

import com.quanotro.mrm.repository.analyzer.Analyzer;
import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

public class RootCoRowDependenceAnalyzer
        implements Analyzer<Row> {

    @Override
    public Set<String> getDependents(AnalyzerContext analyzerContext, Row value) {
        MrmRepository repository = analyzerContext.getRepository();
        Set<String> result = new HashSet<>();
        // A row without sections gives an empty set rather than null.
        value.getSections().forEach(s -> result.add(GlobalUidUtil.getUidString(repository, s)));
        return result;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext analyzerContext, Row value) {
        Set<String> result = new HashSet<>();
        MrmRepository repository = analyzerContext.getRepository();
        value.getCo().ifPresent(co -> {
            result.add(GlobalUidUtil.getUidString(repository, COUtil.findBE(repository, co)));
        });
        // The parent is added whether or not a Co is present, so the supporter set is never empty.
        result.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        return result;
    }

}
