/*
 * Serializable value object holding one search configuration for the UI search screen: its
 * identifiers, a label and its field descriptors; it crosses the remote boundary inside the lists
 * returned by the search configuration interface.
 */
package com.valmeto.mdm.config.search;

import java.io.Serializable;
import java.util.List;

public class SearchConfigDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String className;
	private String coName;
	private String orsId;
	private String subjectArea;
	private String label;
	@Deprecated
	private String displayNameField;
	/**
	 * Kept by reference, not copied: the setter stores the caller's list and the getter returns
	 * that same list, so changes made on either side are shared.
	 */
	private List<SearchConfigFieldDTO> fields;
	
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public List<SearchConfigFieldDTO> getFields() {
		return fields;
	}
	public void setFields(List<SearchConfigFieldDTO> fields) {
		this.fields = fields;
	}
    public String getCoName() {
        return coName;
    }
    public void setCoName(String coName) {
        this.coName = coName;
    }
    public String getOrsId() {
        return orsId;
    }
    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }
	public String getSubjectArea() {
		return subjectArea;
	}
	public void setSubjectArea(String subjectArea) {
		this.subjectArea = subjectArea;
	}
	public String getDisplayNameField() {
		return displayNameField;
	}
	public void setDisplayNameField(String displayNameField) {
		this.displayNameField = displayNameField;
	}
	
}
