/*
 * Mutable holder for one search request's settings: filter, query texts, pager, facet, order, view
 * and row id set. Only queryOperator, defaultPageSize and rowids carry defaults or logic; the rest
 * are plain fields left null or false until set.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.Pager;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Parameters for SearchCO
 */
public class SearchCOParams {
	/**
	 * Returned by getQueryOperator whenever no operator was set, including after
	 * setQueryOperator(null).
	 */
	private static final String DEFAULT_QUERY_OPERATOR = "OR";
	private CoFilter coFilter;
	private String query;
	private String fieldedQuery;
	/**
	 * May stay null; SearchCOHelper.getPager then creates a new Pager.
	 */
	private Pager pager;
	private String facetField;
	private String filter;
	private String order;
	private boolean readSystemFields;
	/**
	 * Starts at 10 rather than Java's default 0.
	 */
	private int defaultPageSize = 10;
	private String queryOperator;
	private String outputView;
	private String fqCondition;
	/**
	 * Insertion-ordered and duplicate-free: setting [b, a, b] keeps [b, a].
	 */
	private Set<String> rowids = new LinkedHashSet<>();
	private boolean resolveLookups;

	public CoFilter getCoFilter() {
		return coFilter;
	}

	public void setCoFilter(CoFilter coFilter) {
		this.coFilter = coFilter;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getFieldedQuery() {
		return fieldedQuery;
	}

	public void setFieldedQuery(String fieldedQuery) {
		this.fieldedQuery = fieldedQuery;
	}

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	public String getFacetField() {
		return facetField;
	}

	public void setFacetField(String facetField) {
		this.facetField = facetField;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public boolean isReadSystemFields() {
		return readSystemFields;
	}

	public void setReadSystemFields(boolean readSystemFields) {
		this.readSystemFields = readSystemFields;
	}

	public int getDefaultPageSize() {
		return defaultPageSize;
	}

	public void setDefaultPageSize(int defaultPageSize) {
		this.defaultPageSize = defaultPageSize;
	}

	public String getQueryOperator() {
		return Optional.ofNullable(queryOperator).orElse(DEFAULT_QUERY_OPERATOR);
	}

	public void setQueryOperator(String queryOperator) {
		this.queryOperator = queryOperator;
	}

	public String getOutputView() {
		return outputView;
	}

	public void setOutputView(String outputView) {
		this.outputView = outputView;
	}

	public String getFqCondition() {
		return fqCondition;
	}

	public void setFqCondition(String fqCondition) {
		this.fqCondition = fqCondition;
	}

	public Set<String> getRowids() {
		// Read-only view of the live set, so later setRowids calls show through it.
		return Collections.unmodifiableSet(rowids);
	}

	public void setRowids(Collection<String> rowids) {
		// Replaces rather than merges; null leaves the set empty, and the values are copied so
		// later changes to the argument do not reach this object.
		this.rowids.clear();
		if (null != rowids) {
			this.rowids.addAll(rowids);
		}
	}

	public boolean isResolveLookups() {
		return resolveLookups;
	}

	public void setResolveLookups(boolean resolveLookups) {
		this.resolveLookups = resolveLookups;
	}
}
