/*
 * Generic analyzer for searchable composites, extended for searchable children and roots.
 * Dependents are the composite's searchable children and fields, gathered into one set. Supporters
 * are the composite's parent plus the CO supporters that CODependenceAnalyzerHelper computes for
 * the value.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Searchable composite dependence analyzer
 */
public class SearchableCompositeDependenceAnalyzer<T extends SearchableComposite<?, ?>> implements Analyzer<T> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context, T value) {
        Set<String> dependents = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        // Children and fields are both direct dependents; nested children are reached only when
        // they are analyzed in turn.
        for (SearchableChild child : value.getSearchableChildren()) {
            dependents.add(GlobalUidUtil.getUidString(repository, child));
        }
        for (SearchableField field : value.getSearchableFields()) {
            dependents.add(GlobalUidUtil.getUidString(repository, field));
        }
        return dependents;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, T value) {
        Set<String> supporters = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        // The helper is called with true, just as the searchable field analyzer calls it, so
        // composites and fields share one supporter rule.
        supporters.addAll(CODependenceAnalyzerHelper.getCoSupporters(value, repository, true));

        return supporters;
    }
}
