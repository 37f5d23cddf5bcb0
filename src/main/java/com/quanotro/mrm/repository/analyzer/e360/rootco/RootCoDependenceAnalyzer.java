/*
 * Extends the generic component-instance dependence analysis for a RootCo. It adds the RootCo's
 * rows as dependents. When a data-view layout is set, it also adds the business entity behind that
 * layout as a supporter. Both results start from the superclass sets and are added to, so the base
 * entries are kept.
 */
package com.quanotro.mrm.repository.analyzer.e360.rootco;

import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.analyzer.e360.MrmComponentInstanceDependenceAnalyzer;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Set;

public class RootCoDependenceAnalyzer
        extends MrmComponentInstanceDependenceAnalyzer<RootCo> {

    @Override
    public Set<String> getDependents(AnalyzerContext analyzerContext, RootCo value) {
        Set<String> result = super.getDependents(analyzerContext, value);
        MrmRepository repository = analyzerContext.getRepository();
        value.getRows()
                .forEach(r -> result.add(GlobalUidUtil.getUidString(repository, r)));
        return result;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext analyzerContext, RootCo value) {
        Set<String> result = super.getSupporters(analyzerContext, value);
        MrmRepository repository = analyzerContext.getRepository();
        // When no layout is set, nothing is added; otherwise the layout value is first resolved to
        // its business entity through COUtil.findBE, and that entity's uid is recorded.
        value.getDataViewLayoutCo().ifPresent(co -> {
            result.add(GlobalUidUtil.getUidString(repository, COUtil.findBE(repository, co)));
        });
        return result;
    }

}
