package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.MetaFilterValue;
import com.quanotro.mrm.repository.beans.schema.MetaOtherValues;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The filter set's own filter values and other values are its dependents, and its parent is its
 * supporter. UIDs are gathered in a set, so duplicates collapse.
 */
abstract class AbstractFilterSetDependenceAnalyzer<T extends AbstractFilterSet> implements Analyzer<T> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, T value) {

        Set<String> dependents = new HashSet<>();

        MrmRepository repository = context.getRepository();
        List<MetaFilterValue> filterValues = value.getFilterValues();

        // --------------------------------------------------------
        // Filter values
        // Parent is caller
        // Dependents are the filter values of this filter set
        //
        // filterSet -> filter values
        for (MetaFilterValue filterValue : filterValues) {
            dependents.add(GlobalUidUtil.getUidString(repository, filterValue));
        }

        // --------------------------------------------------------
        // Other values
        // Parent is caller
        // Dependents are the other values of this filter set
        //
        // filterSet -> other values
        MetaOtherValues otherValues = value.getOtherValues();
        // Other values are optional; a filter set without them adds only its filter values.
        if (otherValues != null) {
            dependents.add(GlobalUidUtil.getUidString(repository, otherValues));
        }

        return dependents;
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, T value) {

        Set<String> supporters = new HashSet<>();

        // --------------------------------------------------------
        // Parent
        // Parent is the supporter of the filter set
        //
        // parent -> filterSet
        supporters.add(GlobalUidUtil.getUidString(context.getRepository(), value.getParent()));

        return supporters;
    }
}
