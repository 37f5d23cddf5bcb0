/*
 * Wraps a string-keyed map of job parameters and offers typed lookup in three forms: optional,
 * required, or with a default. Fluent setters write into the same map, and the named getters read
 * fixed keys, giving an empty string when a key is missing. build fills a new instance from every
 * field of a job control row. The constructor copies the given map into its own HashMap, so later
 * changes to the caller's map are not seen here.
 */
package com.torsanor.cmx.server.datalayer.repository.object;

import com.valmeto.mdm.jobcontrol.ReposJobControlRow;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class BatchParameters {

	public static String USER_NAME = "UPDATED_BY";
	public static String DISPLAY_NAME = "DISPLAY_NAME";
	public static String JOB_TYPE = "OBJECT_FUNCTION_TYPE_CODE";
	public static String GROUP_ROWID = "ROWID_JOB_GROUP_CONTROL";
	public static String JOB_GROUP_ITEM_ROWID = "ROWID_JOB_GROUP_ITEM";
	public static String ROWID_TABLE_OBJECT = "ROWID_TABLE_OBJECT";

	private final Map<String, Object> map;

	public BatchParameters(Map<String, Object> map) {
		this.map = new HashMap<>(map);
	}

	/**
	 * The result is null when the key is absent or mapped to null, unless required is true, in
	 * which case an IllegalArgumentException carrying the key is thrown. The cast is unchecked, so
	 * a wrong type only fails as a ClassCastException where the caller assigns the result.
	 */
	public <T> T getValue(String name, boolean required) {
		return (T) getValue(name).orElseGet(() -> {
			if (required) {
				throw new IllegalArgumentException(name);
			}
			return null;
		});
	}

	public <T> Optional<T> getValue(String name) {
		return Optional.<T>ofNullable((T) map.get(name));
	}

	/**
	 * A key that is present but mapped to null also yields defaultValue, because ofNullable treats
	 * null as empty.
	 */
	public <T> T getValue(String name, T defaultValue) {
		return this.<T>getValue(name).orElse(defaultValue);
	}

	/**
	 * Unlike getValue, this returns true for a key whose stored value is null.
	 */
	public boolean hasParam(String name) {
		return map.containsKey(name);
	}

	/**
	 * Like the other named getters, this casts to String, so a non-String value stored under the
	 * key throws ClassCastException.
	 */
	public String getUser() {
		return (String) getValue(USER_NAME).orElse("");
	}

	public BatchParameters setUser(String userName) {
		return setValue(USER_NAME, userName);
	}

	public BatchParameters setValue(String name, Object value) {
		map.put(name, value);
		return this;
	}

	public String getDataTableName() {
		return (String) getValue(DISPLAY_NAME).orElse("");
	}

	public BatchParameters setDataTableName(String dataTableName) {
		return setValue(DISPLAY_NAME, dataTableName);
	}

	public String getJobType() {
		return (String) getValue(JOB_TYPE).orElse("");
	}

	public String getGroupRowid() {
		return (String) getValue(GROUP_ROWID).orElse("");
	}

	public String getJobGroupItemRowid() {
		return (String) getValue(JOB_GROUP_ITEM_ROWID).orElse("");
	}

	public String getRowidTableObject() {
		return (String) getValue(ROWID_TABLE_OBJECT).orElse("");
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder()//
				.append("BatchParameters")//
				.append("{")//
				.append("map=");

		for (Map.Entry<String, Object> param : map.entrySet()) {
			builder.append(param.getKey()) //
					.append("=>") //
					.append(param.getValue()) //
					.append(",") //
			;
		}
		// Drops the comma appended after the last entry.
		builder.deleteCharAt(builder.length() - 1);

		builder//
				.append('}');

		return builder.toString();
	}

	/**
	 * Starts from an empty map and copies each field name of the row with its value. Entry order
	 * then follows the HashMap, not the row.
	 */
	public static BatchParameters build(ReposJobControlRow jobControlRow) {
		BatchParameters params = new BatchParameters(Collections.emptyMap());
		jobControlRow.getFieldNames().stream().forEach(n -> params.setValue(n, jobControlRow.get(n)));
		return params;
	}

}
