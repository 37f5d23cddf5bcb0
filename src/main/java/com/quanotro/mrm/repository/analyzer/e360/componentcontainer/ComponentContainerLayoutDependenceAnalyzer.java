/*
 * Places a layout in the component-container tree. Its capabilities, roles and containers are its
 * dependents, while its parent and the entity named by its optional view are its supporters.
 */
package com.quanotro.mrm.repository.analyzer.e360.componentcontainer;

import com.quanotro.mrm.repository.analyzer.Analyzer;
import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@link Layout}
 *
 */
public class ComponentContainerLayoutDependenceAnalyzer implements Analyzer<Layout> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, Layout value) {
        MrmRepository repository = context.getRepository();
        Set<String> dependents = new HashSet<>();
        // All three child lists feed one set, so a layout with none of them has no dependents.
        value.getCapabilities().forEach(s -> dependents.add(GlobalUidUtil.getUidString(repository, s)));
        value.getRoles().forEach(s -> dependents.add(GlobalUidUtil.getUidString(repository, s)));
        value.getContainers().forEach(s -> dependents.add(GlobalUidUtil.getUidString(repository, s)));
        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, Layout value) {
        Set<String> supporters = new HashSet<>();
        MrmRepository repository = context.getRepository();
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        // The view name is resolved through findBE, like a component's view, and adds a supporter
        // only when the layout has one.
        value.getViewName().ifPresent(v -> supporters.add(GlobalUidUtil.getUidString(repository,
                COUtil.findBE(repository, v))));
        return supporters;
    }

}
