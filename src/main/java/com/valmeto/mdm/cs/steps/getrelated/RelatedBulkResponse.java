/*
 * Holds the immutable result of a bulk related-records lookup: pagers keyed by name, plus the
 * total count, first record index and search token for paging.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.valmeto.mdm.sdo.co.base.RelatedEntity;
import com.valmeto.mdm.sdo.co.base.RelatedEntityPager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class RelatedBulkResponse {
	/**
	 * A shared instance with no pagers, zero total, zero first record and an empty token.
	 */
	public static final RelatedBulkResponse EMPTY = 
			new RelatedBulkResponse(Collections.emptyMap(), 0, 0, "");

	private final Integer totalCount;
	private final int firstRecord;
	private final String searchToken;
	private final Map<String, RelatedEntityPager> related;

	public Integer getTotalCount() {
		return totalCount;
	}

	public int getFirstRecord() {
		return firstRecord;
	}

	public String getSearchToken() {
		return searchToken;
	}

	public RelatedBulkResponse(final Map<String, RelatedEntityPager> related, final Integer totalCount,
			final int firstRecord, final String searchToken) {
		this.totalCount = totalCount;
		this.firstRecord = firstRecord;
		this.searchToken = searchToken;
		// The map is copied into a LinkedHashMap, which keeps the caller's order, and wrapped
		// read-only, so later changes to the caller's map do not show here; a null map throws.
		this.related = Collections.unmodifiableMap(new LinkedHashMap<>(related));
	}

	public boolean hasPager(final String key) {
		return related.containsKey(key);
	}

	public Optional<RelatedEntityPager> pager(final String key) {
		return Optional.ofNullable(related.get(key));
	}

	/**
	 * Yields an empty list both for an unknown key and for a pager whose entity list is null.
	 */
	public List<RelatedEntity> getRelatedEntity(final String key) {
		return pager(key)
				.map(p -> p.getRelatedEntity())
				.orElse(Collections.emptyList());
	}
}
