/*
 * Gathers, for one node, the allow or deny filter set of each of its field filters. collect walks
 * coSimple.getFieldFilters() in order, picks the matching set with getAbstractFilterSet, and skips
 * field filters that have no set of that kind, so the result may be shorter than the field filter
 * list or empty.
 */
package com.valmeto.mdm.cs.securityfilter;

import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class aggregates all instances of {@link AbstractFilterSet} for a {@link COSimple}
 */
public class AbstractFilterSetCollector {
    private final COSimple<?, ?> coSimple;

    public AbstractFilterSetCollector(final COSimple<?, ?> coSimple) {
        this.coSimple = coSimple;
    }

    public List<AbstractFilterSet> collect(final String filterType) {
        final List<AbstractFilterSet> abstractFilterSets = new ArrayList<>();

        for (final MetaFieldFilter metaFieldFilter : coSimple.getFieldFilters()) {

            final AbstractFilterSet abstractFilterSet = getAbstractFilterSet(filterType, metaFieldFilter);

            if (abstractFilterSet == null) {
                continue;
            }

            abstractFilterSets.add(abstractFilterSet);
        }

        return abstractFilterSets;
    }

    /**
     * Only the exact strings "Deny" and "Allow" are accepted; any other value, null included,
     * throws IllegalArgumentException at the first field filter, while a node with no field
     * filters returns an empty list unchecked.
     */
    private AbstractFilterSet getAbstractFilterSet(final String filterType, final MetaFieldFilter metaFieldFilter) {
        if ("Deny".equals(filterType)) {
            return metaFieldFilter.getDeny();
        }

        if ("Allow".equals(filterType)) {
            return metaFieldFilter.getAllow();
        }

        throw new IllegalArgumentException("filterType");
    }
}
