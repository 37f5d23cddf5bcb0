/*
 * Treats the extensions config as a root: every child object it holds is a dependent, and nothing
 * supports it. The DaaS provider and external call analyzers list it as their supporter.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Analyzer for {@code ExtensionsConfig} objects.
 */
public class ExtensionsConfigDependenceAnalyzer implements Analyzer<ExtensionsConfig> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, ExtensionsConfig value) {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        // Children are taken as plain objects, so one loop covers every child type the config
        // holds.
        Collection<Object> childObjects = value.getChildObjects();
        for (Object childObject : childObjects) {
            dependents.add(GlobalUidUtil.getUidString(repository, childObject));
        }

        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, ExtensionsConfig value) {
        // As a root, it has no supporters.
        return Collections.emptySet();
    }

}
