/*
 * Shared names. LAST_UPDATE_DATE_COLUMN_NAME names the last-update value the builder appends and
 * the filter always keeps.
 */
package com.valmeto.mdm.sss;

public class SearchServiceConstants {
	static final String CO_ID_FIELD = "co_id";
	static final String CO_PATH_FIELD = "url";

	public static final String LAST_UPDATE_DATE = "_last_update_";

	public static final String LAST_UPDATE_DATE_COLUMN_NAME = "LAST_UPDATE_DATE";
}
