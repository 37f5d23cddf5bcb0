/*
 * Treats a domain configuration as isolated in the dependency graph. It reports no dependents and
 * no supporters, so dependency analysis never expands past it in either direction.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.domain.DomainConfig;

import java.util.Collections;
import java.util.Set;

/**
 * Analyzer that handle {@code DomainConfig}.
 */
public class DomainConfigDependenceAnalyzer implements Analyzer<DomainConfig> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, DomainConfig value) {
        return Collections.emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, DomainConfig value) {
        return Collections.emptySet();
    }
}
