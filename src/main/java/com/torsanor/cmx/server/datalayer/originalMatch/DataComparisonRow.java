package com.torsanor.cmx.server.datalayer.originalMatch;

import java.io.Serializable;

/**
 * One row of a DataComparison: a package column's display name with the value of the source
 * record and the value of the target record in that column.
 */
public class DataComparisonRow implements Serializable {
	private static final long serialVersionUID = 1L;

	private String columnName;
	/**
	 * Typed Object so each side keeps its value's own class; the two sides need not be of the same
	 * class.
	 */
	private Object sourceValue;
	private Object targetValue;

	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public DataComparisonRow() {
	}

	public DataComparisonRow(String columnName, Object sourceValue, Object targetValue) {
		this.columnName = columnName;
		this.sourceValue = sourceValue;
		this.targetValue = targetValue;
	}

	/**
	 * The display name of the package column this row compares.
	 */
	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * The value of the source record, or "NA" when the record or column is missing.
	 */
	public Object getSourceValue() {
		return sourceValue;
	}

	public void setSourceValue(Object sourceValue) {
		this.sourceValue = sourceValue;
	}

	/**
	 * The value of the target record, or "NA" when the record or column is missing.
	 */
	public Object getTargetValue() {
		return targetValue;
	}

	public void setTargetValue(Object targetValue) {
		this.targetValue = targetValue;
	}
}
