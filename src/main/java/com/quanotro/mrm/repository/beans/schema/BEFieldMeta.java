/*
 * Holds the descriptive metadata of a business entity field, such as its XML type, size limits,
 * lookup, permitted values, and display and access flags. It is a plain serializable bean: setters
 * store values as given and getters return them, with no checks between fields.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.io.Serializable;
import java.util.List;

import javax.xml.namespace.QName;

public class BEFieldMeta implements Serializable {
	/**
	 * Defaults to the String type in the commonj.sdo namespace unless the QName constructor or
	 * setXmlType replaces it.
	 */
	private QName xmlType = new QName("commonj.sdo", "String");
	private String label;
	/**
	 * Length and digit counts are boxed, so they are null until set rather than zero.
	 */
	private Integer length;
	private Integer totalDigits;
	private Integer fractionDigits;
	private LookupInfo lookupInfo;	
	/**
	 * Boxed flags are null until set, while the primitive flags below default to false.
	 */
	private Boolean readOnly;
	private Boolean required;	
	private boolean system;
    private boolean isPutable; 
    private boolean trust;
    private boolean applyNullValues;
    private String displayFormat;
    private String uidColumn;
	
	/**
	 * Lists are kept and returned by reference. setAllowedValues and setForbiddenValues store the
	 * caller's list, so later changes to it show through the getters.
	 */
	private List<String> allowedValues;
	private List<String> forbiddenValues;
	private String dependsOn;
    private boolean filterable;
    private boolean sortable;
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public List<String> getAllowedValues() {
		return allowedValues;
	}
	public void setAllowedValues(List<String> valuesList) {
		this.allowedValues = valuesList;
	}	
	public List<String> getForbiddenValues() {
		return forbiddenValues;
	}
	public void setForbiddenValues(List<String> valuesList) {
		this.forbiddenValues = valuesList;
	}

	/**
	 * Leaves every field but xmlType at its Java default.
	 */
	public BEFieldMeta() {}
	
	/**
	 * Replaces the default type; a null argument is stored as null.
	 */
	public BEFieldMeta(QName xmlType) {
		this.xmlType = xmlType;
	}

	public QName getXmlType() {
        return xmlType;
    }

    public void setXmlType(QName xmlType) {
        this.xmlType = xmlType;
    }

    public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getTotalDigits() {
		return totalDigits;
	}

	public void setTotalDigits(Integer totalDigits) {
		this.totalDigits = totalDigits;
	}

	public Integer getFractionDigits() {
		return fractionDigits;
	}

	public void setFractionDigits(Integer fractionDigits) {
		this.fractionDigits = fractionDigits;
	}

	public LookupInfo getLookupInfo() {
		return lookupInfo;
	}

	public void setLookupInfo(LookupInfo lookupInfo) {
		this.lookupInfo = lookupInfo;
	}
	
	
	/**
	 * May return null, as required starts unset.
	 */
	public Boolean isRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getUidColumn() {
		return uidColumn;
	}

	public void setUidColumn(String rowidColumn) {
		this.uidColumn = rowidColumn;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public String getDependsOn() {
		return dependsOn;
	}

	public void setDependsOn(String dependsOn) {
		this.dependsOn = dependsOn;
	}

	public boolean isPutable() {
		return isPutable;
	}

	public void setPutable(boolean isPutable) {
		this.isPutable = isPutable;
	}
	
	public boolean isTrust() {
		return trust;
	}

	public void setTrust(boolean trust) {
		this.trust = trust;
	}
	
	public boolean isApplyNullValues() {
		return applyNullValues;
	}

	public void setApplyNullValues(boolean applyNullValues) {
		this.applyNullValues = applyNullValues;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public String getDisplayFormat() {
		return displayFormat;
	}

	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}

}
