/*
 * Exposes the filter stored in a FilterableElement as a list of string values plus an operator.
 * The setters create the FilterElement the first time either is called. Reads never create it:
 * without a filter, values come back as an empty immutable list and the operator as null.
 * Duplicate checks compare the value count with the size of a HashSet of the values.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterableElement;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractFilterable<T extends FilterableElement, P extends ObjectContainer> extends XmlObject<T, P> {
    private static final long serialVersionUID = 1L;

    AbstractFilterable(T dataObject) {
        super(dataObject);
    }

    /**
     * Returns the filter values associated with this object.
     *
     * @return a <code>List</code> of filter values.
     */
    public List<String> getFilterValues() {
        if (getDataObject().getFilter() != null) {
            return getDataObject().getFilter().getValue();
        }
        return Collections.emptyList();
    }

    /**
     * Set the filter values for this object.
     *
     * @param filterValues List of filter values
     */
    public void setFilterValues(Collection<String> filterValues) {
        // Even an empty collection creates the filter element, which then holds no values.
        FilterElement filter = getDataObject().getFilter();
        if (filter == null) {
            filter = new FilterElement();
            getDataObject().setFilter(filter);
        }
        filter.getValue().clear();
        filter.getValue().addAll(filterValues);
    }

    /**
     * Returns the filter operator specification.
     *
     * @return The filter operator.
     */
    public FilterOperatorElement getFilterOperator() {
        FilterElement filter = getDataObject().getFilter();
        return filter != null ? filter.getOperator() : null;
    }

    /**
     * Sets the filter operator specification.
     *
     * @param filterOperator The filter operator.
     */
    public void setFilterOperator(FilterOperatorElement filterOperator) {
        FilterElement filter = getDataObject().getFilter();
        if (filter == null) {
            filter = new FilterElement();
            getDataObject().setFilter(filter);
        }
        filter.setOperator(filterOperator);
    }

    /**
     * Returns the immutable empty set when there are no values, otherwise a new HashSet copy.
     */
    private Set<String> getDistinctFilterValues() {
        List<String> filterValues = getFilterValues();
        if (filterValues.isEmpty()) {
            return Collections.emptySet();
        }
        return new HashSet<>(filterValues);
    }

    public boolean isFilterHasDuplicates() {
        // E.g. the values "a", "b", "a" are 3 entries against 2 distinct ones, so the result is
        // true.
        return getFilterValues().size() != getDistinctFilterValues().size();
    }

    /**
     * Returns how many entries were removed; "a", "b", "a" yields 1. The list from getFilterValues
     * is the element's own list, so clearing and refilling it rewrites the stored filter. The
     * surviving values follow HashSet iteration order rather than their original order.
     */
    public int removeDuplicatesFromFilter() {
        List<String> filterValues = getFilterValues();
        Set<String> distinctFilterValues = getDistinctFilterValues();
        // This also covers a missing filter: the immutable empty list and the empty set both have
        // size 0, so nothing is cleared.
        if (filterValues.size() == distinctFilterValues.size()) {
            return 0;
        }
        int diff = filterValues.size() - distinctFilterValues.size();
        filterValues.clear();
        filterValues.addAll(distinctFilterValues);
        return diff;
    }

    public abstract COField getCoField();

}
