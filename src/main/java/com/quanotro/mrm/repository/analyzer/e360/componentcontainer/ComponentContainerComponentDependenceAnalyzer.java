/*
 * Lists what a container component relies on: its parent, the business entities named by its
 * optional view and BE settings, and the component instance it references. No dependents are
 * reported.
 */
package com.quanotro.mrm.repository.analyzer.e360.componentcontainer;

import com.quanotro.mrm.repository.analyzer.Analyzer;
import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@link Component}.
 *
 */
public class ComponentContainerComponentDependenceAnalyzer implements Analyzer<Component> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, Component value) {
        return new HashSet<>();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, Component value) {
        Set<String> supporters = new HashSet<>();
        MrmRepository repository = context.getRepository();
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        // Each optional name is resolved through findBE and added only when it is present. The
        // view and the BE can both add uids, and an entity named by both is stored once because
        // the result is a set.
        value.getView().ifPresent(v -> supporters.add(GlobalUidUtil.getUidString(repository,
                COUtil.findBE(repository, v))));
        value.getBe().ifPresent(v -> supporters.add(GlobalUidUtil.getUidString(repository,
                COUtil.findBE(repository, v))));
        // This is the reverse of MrmComponentInstanceDependenceAnalyzer, which lists this
        // component as a dependent of the instance it references.
        MrmComponentInstance instance = repository.getComponentInstance(value.getReferencedComponentId());
        supporters.add(GlobalUidUtil.getUidString(repository, instance));
        return supporters;
    }

}
