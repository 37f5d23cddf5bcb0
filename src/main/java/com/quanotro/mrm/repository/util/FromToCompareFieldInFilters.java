package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.quanotro.mrm.repository.beans.schema.CORelationship;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * Compare CORelationship entities by the fields that have a filter of type <MrmbFilterOperator type="IN" />.
 * Both must have such filters on the same columns, and for each column every filter of the first
 * must share at least one value with every filter of the second
 * (without concerning about the filter values order in the attribute).
 */
public class FromToCompareFieldInFilters extends CORelationshipEqualityChecker.EqualPredicate<CORelationship> {

	@Override
	protected boolean testInternal(CORelationship rel1, CORelationship rel2) {
		final Map<String, List<FilterElementWrapper>> rel2Filters = FilterElementWrapper.filtersByColumns(rel2, FilterOperatorElement.IN);
		final Map<String, List<FilterElementWrapper>> rel1Filters = FilterElementWrapper.filtersByColumns(rel1, FilterOperatorElement.IN);

		// Equal sizes plus one-way containment together mean the two sets of columns are
		// identical.
		if (rel1Filters.size() != rel2Filters.size()) {
			return false;
		}

		if (!rel1Filters.keySet().containsAll(rel2Filters.keySet())) {
			return false;
		}

		// Columns with no IN filter on either side are ignored entirely.
		for (String field : rel1Filters.keySet()) {
			if (!compareForField(rel1Filters, rel2Filters, field)) {
				return false;
			}
		}
		return true;
	}

	private boolean compareForField(Map<String, List<FilterElementWrapper>> rel1Filters,
			Map<String, List<FilterElementWrapper>> rel2Filters, String field) {

		for (FilterElementWrapper filter1 : rel1Filters.get(field)) {
			if (!hasSimilar(filter1, rel2Filters.get(field))) {
				return false;
			}
		}
		return true;
	}

	private boolean hasSimilar(FilterElementWrapper filter1, List<FilterElementWrapper> filters) {
		Validate.notNull(filter1);
		// A column missing from the second map fails the comparison.
		if (filters == null || filters.isEmpty()) {
			return false;
		}
		// Every filter on the other side must overlap with filter1, not just one of them.
		for (FilterElementWrapper filter2 : filters) {
			if (!filter1.similar(filter2)) {
				return false;
			}
		}
		return true;
	}

}
