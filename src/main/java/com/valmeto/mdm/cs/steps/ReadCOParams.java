/*
 * Holds the settings a composite-object read passes to ReadCORecordProvider: the filter tree,
 * effective and history dates, page size, case sensitivity, lookup resolution, optional preloaded
 * storage and a shared lookup cache. Constructors fill subsets of these and leave the rest at
 * their field defaults; setters change single values afterwards.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.util.ReadOneCache;
import com.valmeto.mdm.sdo.cs.base.CoFilter;

import java.math.BigInteger;
import java.util.Date;
import java.util.Optional;

/**
 * Used by ReadCO* steps to pass various parameters.
 *
 */
public class ReadCOParams {

	private CoFilter coFilter;
	private boolean caseInsensitive = false;
	private Date effectiveDate;
	private Date historyDate;
	private boolean readSystemFields = false;
	/**
	 * Page size used when the filter node gives none, because CoFilterHelper.getPager receives
	 * this value as its fallback.
	 */
	private int defaultPageSize = 10;
	private boolean resolveLookups = false;
	/**
	 * When non-null, the ReadCORecordProvider constructor builds its SQL security filter at once,
	 * from the root named in the filter's top node.
	 */
	private IRecordStorage preLoaded;
	/**
	 * When set, ReadCORecordProvider reuses this cache for reference lookups instead of creating
	 * its own, so several providers can share cached rows.
	 */
	private ReadOneCache readOneCache;

	public ReadCOParams() {
	}

	public ReadCOParams(final CoFilter coFilter) {
		this.coFilter = coFilter;
	}

	public ReadCOParams(final CoFilter coFilter, final boolean caseInsensitive, final Date effectiveDate,
			final Date historyDate, final boolean readSystemFields, final int defaultPageSize) {
		this.coFilter = coFilter;
		this.caseInsensitive = caseInsensitive;
		this.effectiveDate = effectiveDate;
		this.historyDate = historyDate;
		this.readSystemFields = readSystemFields;
		this.defaultPageSize = defaultPageSize;
	}

	public ReadCOParams(final CoFilter coFilter, final boolean caseInsensitive, final Date effectiveDate,
			final Date historyDate, final boolean readSystemFields, final BigInteger defaultPageSize,
			boolean resolveLookups) {
		this.coFilter = coFilter;
		this.caseInsensitive = caseInsensitive;
		this.effectiveDate = effectiveDate;
		this.historyDate = historyDate;
		this.readSystemFields = readSystemFields;
		// A null page size falls back to 10. BigInteger.intValue keeps only the low 32 bits, so a
		// value above Integer.MAX_VALUE wraps around instead of failing.
		this.defaultPageSize = Optional.ofNullable(defaultPageSize).map(BigInteger::intValue).orElse(10);
		this.resolveLookups = resolveLookups;
	}

	public ReadCOParams(CoFilter coFilter, Date effectiveDate, boolean readSystemFields) {
		this.readSystemFields = readSystemFields;
		this.coFilter = coFilter;
		this.effectiveDate = effectiveDate;

	}

	public ReadCOParams(CoFilter coFilter, Date effectiveDate) {
		this.coFilter = coFilter;
		this.effectiveDate = effectiveDate;
	}

	public IRecordStorage getPreLoaded() {
		return preLoaded;
	}

	/**
	 * Fluent setters such as this one return the same instance so calls can be chained after
	 * construction.
	 */
	public ReadCOParams setPreLoaded(IRecordStorage preLoaded) {
		this.preLoaded = preLoaded;
		return this;
	}

	public ReadOneCache getReadOneCache() {
		return readOneCache;
	}

	public ReadCOParams setReadOneCache(ReadOneCache readOneCache) {
		this.readOneCache = readOneCache;
		return this;
	}

	public CoFilter getCoFilter() {
		return coFilter;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(final Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public Date getHistoryDate() {
		return historyDate;
	}

	public void setHistoryDate(final Date historyDate) {
		this.historyDate = historyDate;
	}

	public boolean isReadSystemFields() {
		return readSystemFields;
	}

	public void setReadSystemFields(final boolean readSystemFields) {
		this.readSystemFields = readSystemFields;
	}

	public int getDefaultPageSize() {
		return defaultPageSize;
	}

	public void setDefaultPageSize(final int defaultPageSize) {
		this.defaultPageSize = defaultPageSize;
	}

	/**
	 * Package-private on purpose: only step classes in this package, such as the provider's
	 * search-request builder, read the case-insensitivity flag.
	 */
	boolean isCaseInsensitive() {
		return caseInsensitive;
	}

	public void setCaseInsensitive(final boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	public boolean isResolveLookups() {
		return resolveLookups;
	}

	public void setResolveLookups(boolean resolveLookups) {
		this.resolveLookups = resolveLookups;
	}

}
