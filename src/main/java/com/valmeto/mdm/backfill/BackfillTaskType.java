/*
 * Maps the procedure-name strings stored on backfill tasks to task kinds, falling back to UNKNOWN
 * for blank or unrecognised names.
 */
package com.valmeto.mdm.backfill;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public enum BackfillTaskType {
	TRUST("TRUST_BACKFILL"),
	REVALIDATE("REVALIDATE"),
	RECALCULATE("RECALCULATE_BVT"),
	TOKENIZE("TOKENIZE"),
	UNKNOWN("UNKNOWN"),
	HFKM("HFKM");

	/**
	 * Keyed by type name, not constant name. The map is filled by an instance initializer when
	 * this static field is set, which happens after all constants exist.
	 */
	private static final Map<String, BackfillTaskType> types = new HashMap<String, BackfillTaskType>(){
		private static final long serialVersionUID = 1L;

		{
			put(BackfillTaskType.TRUST.getTypeName(), BackfillTaskType.TRUST);
			put(BackfillTaskType.REVALIDATE.getTypeName(), BackfillTaskType.REVALIDATE);
			put(BackfillTaskType.RECALCULATE.getTypeName(), BackfillTaskType.RECALCULATE);
			put(BackfillTaskType.TOKENIZE.getTypeName(), BackfillTaskType.TOKENIZE);
			put(BackfillTaskType.HFKM.getTypeName(), BackfillTaskType.HFKM);
			put(BackfillTaskType.UNKNOWN.getTypeName(), BackfillTaskType.UNKNOWN);
		}
	};

	private final String typeName;

	BackfillTaskType(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * Trims and upper-cases the name before lookup: " trust_backfill " gives TRUST, while "TRUST"
	 * gives UNKNOWN because the keys are type names.
	 */
	public static BackfillTaskType getByTypeName(String typeName) {
		if (StringUtils.isNotBlank(typeName)) {
			String str = typeName.trim().toUpperCase();
			if  (types.containsKey(str)) {
				return types.get(str);
			}
		}
		return UNKNOWN;
	}
}
