/*
 * Holds a filter operator and its values. The COField constructor maps the field's operator by
 * enum name, so its value string must equal IN or NOT_IN, and a null operator stays null.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.COField;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FilterImpl implements Filter {

	/**
	 * Shared filter with no operator and an empty immutable list.
	 */
	public static final Filter EMPTY = new FilterImpl(null, Collections.<String>emptyList());

	private Filter.Operator operator;
	private List<String> values;

	public FilterImpl(COField coField) {
		this(coField.getFilterOperator() != null ? Filter.Operator.valueOf(coField.getFilterOperator().value()) : null,
				coField.getFilterValues());
	}

	public FilterImpl(Filter.Operator operator, List<String> values) {
		this.operator = operator;
		this.values = values;
	}

	@Override
	public Filter.Operator getOperator() {
		return operator;
	}

	@Override
	public Collection<String> getValues() {
		return values;
	}
}
