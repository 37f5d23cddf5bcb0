/*
 * Treats a capability as a leaf of the component-container tree. It has no dependents, and its
 * single supporter is its parent, resolved to a uid.
 */
package com.quanotro.mrm.repository.analyzer.e360.componentcontainer;

import com.quanotro.mrm.repository.analyzer.Analyzer;
import com.quanotro.mrm.repository.analyzer.AnalyzerContext;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Capability;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@link Capability}.
 *
 */
public class ComponentContainerCapabilityDependenceAnalyzer implements Analyzer<Capability> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, Capability value) {
        // No dependents are looked up for a capability.
        return new HashSet<>();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, Capability value) {
        Set<String> supporters = new HashSet<>();
        MrmRepository repository = context.getRepository();
        // ComponentContainerLayoutDependenceAnalyzer lists capabilities among a layout's
        // dependents, which mirrors this parent link.
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        return supporters;
    }

}
