package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;

/**
 * A column parsed from a CWM file: its name, SQL type, length, precision and scale (each null
 * when the file gives none), whether it is nullable and unique, its default value, and a
 * readable summary of these for display.
 */
public class Column implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String type;
	/**
	 * Length, precision and scale are boxed so null can mean the file gives no value, distinct
	 * from zero.
	 */
	private Integer length;
	private Integer precision;
	private Integer scale;
	/**
	 * Defaults to true; the parser sets it from the CWM nullable value.
	 */
	private boolean nullable = true;
	/**
	 * Defaults to false; a column is unique only when setUnique(true) is called.
	 */
	private boolean unique = false;
	private String defaultValue;
	/**
	 * Held as set, not computed from the other fields here, so whoever changes them must also
	 * reset it.
	 */
	private String info;

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the type. */
	public String getType() {
		return type;
	}

	/** Sets the type. */
	public void setType(String type) {
		this.type = type;
	}

	/** Returns the length. */
	public Integer getLength() {
		return length;
	}

	/** Sets the length. */
	public void setLength(Integer length) {
		this.length = length;
	}

	/** Returns the precision. */
	public Integer getPrecision() {
		return precision;
	}

	/** Sets the precision. */
	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	/** Returns the scale. */
	public Integer getScale() {
		return scale;
	}

	/** Sets the scale. */
	public void setScale(Integer scale) {
		this.scale = scale;
	}

	/** Returns whether the column accepts null. */
	public boolean isNullable() {
		return nullable;
	}

	/** Sets whether the column accepts null. */
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	/** Returns whether the values are unique. */
	public boolean isUnique() {
		return unique;
	}

	/** Sets whether the values are unique. */
	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	/** Returns the default value. */
	public String getDefaultValue() {
		return defaultValue;
	}

	/** Sets the default value. */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * A readable summary, e.g. "type: VARCHAR, length: 50, nullable: columnNullable".
	 */
	public String getInfo() {
		return info;
	}

	/** Sets the info. */
	public void setInfo(String info) {
		this.info = info;
	}

	/** A readable form for logs and messages. */
	@Override
	public String toString() {
		// Only the name, so this returns null for an unnamed column.
		return name;
	}
}
