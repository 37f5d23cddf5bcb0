/*
 * Reports every child object of the repository's searchable CO configuration as a dependent, and
 * reports no supporters.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The Searchable CO configuration dependence analyzer
 */
public class SearchableCOConfigDependenceAnalyzer implements Analyzer<SearchableCOConfig> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context, SearchableCOConfig value) {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();
        // Children are read from the repository's own searchable CO config rather than from the
        // value argument, so every call returns the same result for a given repository.
        Collection<Object> childObjects = repository.getSearchableCOConfig().getChildObjects();

        for (Object childObject : childObjects) {
            dependents.add(GlobalUidUtil.getUidString(repository, childObject));
        }

        return dependents;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, SearchableCOConfig value) {
        // Collections.emptySet is immutable, so callers must copy it before adding anything.
        return Collections.emptySet();
    }

}
