/*
 * Groups rows by the value of one named column. buildMap appends each row to a list keyed by that
 * value, so input order is kept within each group, and getRows hands out copies of a group.
 * getRows finds nothing until buildMap has run, and a second buildMap call adds every row again to
 * the same lists.
 */
package com.valmeto.mdm.batch.extractbvtversions.utility;

import com.valmeto.mdm.dba.deala.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowMapper<K extends Row> {

    private final String columnName;
    private final List<K> rows;
    Map<Object, List<K>> mapOfRows = new HashMap<>();

	public RowMapper(String aColumnName, List<K> aRows) {
		columnName = aColumnName;
		rows = aRows;
	}

	public Map<Object, List<K>> buildMap() {
		if (columnName == null || columnName.isEmpty())
			throw new IllegalStateException("Column name not specified");
		if (rows == null)
			throw new IllegalStateException("Rows not specified");
		for (K row : rows) {
			// A row with no value for the column gives a null key; HashMap accepts it, so those
			// rows form their own group.
			Object key = getKey(row);
			List<K> value;
			if (mapOfRows.containsKey(key)) {
				value = mapOfRows.get(key);
			} else {
				value = new ArrayList<>();
				mapOfRows.put(key, value);
			}
			value.add(row);
		}
		return mapOfRows;
	}

	/**
	 * @return copy of original List.
	 */
	public List<K> getAllRows() {
		return new ArrayList<>(rows);
	}

	/**
	 * clone list associated with keyValue
	 */
	public List<K> getRows(Object keyValue) {
		List<K> list = mapOfRows.get(keyValue);
		return list == null ? new ArrayList<K>() : new ArrayList<>(list);
	}

	private Object getKey(K row) {
		return row.get(columnName);
	}
}
