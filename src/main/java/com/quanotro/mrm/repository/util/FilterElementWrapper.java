package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FieldElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class FilterElementWrapper {

	private final FilterElement filterElement;

	public FilterElement getFilterElement() {
		return filterElement;
	}

	public FilterElementWrapper(FilterElement filterElement) {
		this.filterElement = filterElement;
	}

	/**
	 * Hashes the operator and the set of values, matching equals, which ignores order and
	 * duplicates.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(filterElement.getOperator(), new HashSet<>(filterElement.getValue()));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FilterElementWrapper that = (FilterElementWrapper) o;
		// Compares only the operator and the set of values.
		return equals(filterElement, that.filterElement);
	}

	/**
	 * Equal in case when FilterElements contains the same elements for IN operator. Elements can occur in different order
	 *
	 * @param filter1 {@link FilterElement} to compare
	 * @param filter2 another {@link FilterElement} to compare
	 * @return <code>true</code> if the filter elements are equal, otherwise - <code>false</code>
	 */
	public static boolean equals(FilterElement filter1, FilterElement filter2) {
		// Values are compared as sets, so order and duplicates do not matter: [A,B,A] equals
		// [B,A].
		if (!filter1.getOperator().equals(filter2.getOperator())) {
			return false;
		}
		final Set<String> values1 = new HashSet<>(filter1.getValue());
		final Set<String> values2 = new HashSet<>(filter2.getValue());
		return values1.containsAll(values2) && values2.containsAll(values1);
	}

	public boolean similar(FilterElementWrapper filter) {
		return areSimilar(this.filterElement, filter.filterElement);
	}

	/**
	 * Similar means the same operator and at least one shared value, for example [A,B] and [B,C].
	 * Two empty value lists are never similar.
	 */
	public static boolean areSimilar(FilterElement filter1, FilterElement filter2) {
		if (!filter1.getOperator().equals(filter2.getOperator())) {
			return false;
		}
		return !CollectionUtils.intersection(filter1.getValue(),
				filter2.getValue()).isEmpty();
	}

	/**
	 * Groups wrappers by column name and keeps only fields that have a filter operator, matching
	 * the given one when it is not null. The result cannot be modified.
	 */
	public static Map<String, List<FilterElementWrapper>> filtersByColumns(final COSimple coSimple,
			final FilterOperatorElement operator) {
		final List<COField> coFields = coSimple.getCoFields();
		final Map<String, List<FilterElementWrapper>> filters = coFields.stream()
				.filter(f -> (f.getFilterOperator() != null)
						&& (operator == null || operator.equals(f.getFilterOperator())))
				.collect(Collectors.groupingBy(COField::getColumnName,
						Collectors.mapping(f -> new FilterElementWrapper(f.getDataObject().getFilter()),
								Collectors.toList())));
		return Collections.unmodifiableMap(filters);
	}

}
