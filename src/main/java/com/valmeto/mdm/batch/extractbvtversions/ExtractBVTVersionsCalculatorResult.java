/*
 * Holds one output row as two parallel lists, where the column name at index i matches the value
 * at index i.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import java.util.List;

class ExtractBVTVersionsCalculatorResult {
	private List<String> columnNames;
	private List<Object> columnValues;

	List<String> getColumnNames() {
		return columnNames;
	}
	void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;
	}
	List<Object> getColumnValues() {
		return columnValues;
	}
	void setColumnValues(List<Object> columnValues) {
		this.columnValues = columnValues;
	}
}
