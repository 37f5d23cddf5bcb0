/*
 * Links a container to the tree around it: the components it holds are its dependents, and its
 * parent is its only supporter.
 */
package com.quanotro.mrm.repository.analyzer.e360.componentcontainer;

import com.quanotro.mrm.repository.analyzer.Analyzer;
import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@link Container}.
 *
 */
public class ComponentContainerContainerDependenceAnalyzer implements Analyzer<Container> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, Container value) {
        MrmRepository repository = context.getRepository();
        Set<String> dependents = new HashSet<>();
        // Each held component is added by uid, so a container with no components yields an empty
        // set.
        value.getComponents().forEach(s -> dependents.add(GlobalUidUtil.getUidString(repository, s)));
        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, Container value) {
        Set<String> supporters = new HashSet<>();
        MrmRepository repository = context.getRepository();
        // ComponentContainerLayoutDependenceAnalyzer in turn lists containers among a layout's
        // dependents.
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        return supporters;
    }

}
