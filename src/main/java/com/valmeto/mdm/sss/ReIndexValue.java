/*
 * Holds one value to re-index: column name, CO field name and the value, plus lookup column and
 * table names that stay null unless set. The filter keeps a value when its CO field name matches a
 * searchable field or its upper-cased column name matches a searchable column. Values the builder
 * creates fill only the column name and value.
 */
package com.valmeto.mdm.sss;

import java.io.Serializable;

/**
 * A class that defines a value for ReIndexing.
 * 
 * 
 */
public class ReIndexValue implements Serializable 
{
	private static final long serialVersionUID = -1511803220436749578L;
	
	private String boColumnName;
	private String coFieldName;
	private Serializable value;
	private String lookupColumnName = null;
	private String lookupTableName = null;
	
	/**
	 * The no-argument constructor leaves every field null, to be filled through the setters.
	 */
	public ReIndexValue() {
	}

	public ReIndexValue(String boColumnName, String coFieldName, Serializable value) {
		this.boColumnName = boColumnName;
		this.coFieldName = coFieldName;
		this.value = value;
	}

	public String getBoColumnName() {
		return boColumnName;
	}

	public void setBoColumnName(String boColumnName) {
		this.boColumnName = boColumnName;
	}

	public String getCoFieldName() {
		return coFieldName;
	}

	public void setCoFieldName(String coFieldName) {
		this.coFieldName = coFieldName;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public String getLookupColumnName() {
		return lookupColumnName;
	}

	public void setLookupColumnName(String lookupColumnName) {
		this.lookupColumnName = lookupColumnName;
	}

	public String getLookupTableName() {
		return lookupTableName;
	}

	public void setLookupTableName(String lookupTableName) {
		this.lookupTableName = lookupTableName;
	}

	
}
