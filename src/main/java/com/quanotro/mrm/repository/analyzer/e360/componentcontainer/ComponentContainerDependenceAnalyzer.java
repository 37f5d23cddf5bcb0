/*
 * Extends the component-instance analysis for a component container. Components elsewhere that
 * reference this container remain dependents, and each of its layouts is added beside them.
 * Supporters come straight from the base class and so are empty.
 */
package com.quanotro.mrm.repository.analyzer.e360.componentcontainer;

import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.analyzer.e360.MrmComponentInstanceDependenceAnalyzer;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Set;

/**
 * Analyzer for {@link ComponentContainer}.
 *
 */
public class ComponentContainerDependenceAnalyzer extends MrmComponentInstanceDependenceAnalyzer<ComponentContainer> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, ComponentContainer value) {
        // The base call runs first, so the layout uids join the set of referencing components
        // instead of replacing it.
        Set<String> dependents = super.getDependents(context, value);
        MrmRepository repository = context.getRepository();
        value.getLayouts().forEach(r -> dependents.add(GlobalUidUtil.getUidString(repository, r)));
        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, ComponentContainer value) {
        return super.getSupporters(context, value);
    }

}
