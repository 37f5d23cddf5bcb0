/*
 * Treats a searchable field as a leaf: it has no dependents, and its supporters are its parent
 * plus the CO supporters from CODependenceAnalyzerHelper, the same rule composites use.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Searchable field dependence analyzer
 */
public class SearchableFieldDependenceAnalyzer implements Analyzer<SearchableField> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context, SearchableField value) {
        // An immutable empty set; callers must not add to it.
        return Collections.emptySet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, SearchableField value) {
        Set<String> supporters = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        // The parent composite is always a supporter, because a field cannot exist without it.
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));
        supporters.addAll(CODependenceAnalyzerHelper.getCoSupporters(value, repository, true));

        return supporters;
    }

}
