package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FilterSet complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="FilterSet">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="filterValue" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="otherValues" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterSet", namespace = "http://www.valmeto.com/mdm/meta-configuration", propOrder = {
		"filterValue", "otherValues" })
public class FilterSetElement implements Serializable {

	private final static long serialVersionUID = 1L;
	// Lazily created list, in a different namespace than the core configuration types.
	protected List<FilterValueElement> filterValue;
	// Optional element, so it is null when absent.
	protected OtherValuesElement otherValues;

	/**
	 * Gets the value of the filterValue property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the filterValue property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getFilterValue().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FilterValueElement }
	 *
	 *
	 * @return the value of the filterValue property.
	 */
	public List<FilterValueElement> getFilterValue() {
		// Lazily created on first access so callers never receive null.
		if (filterValue == null) {
			filterValue = new ArrayList<FilterValueElement>();
		}
		return this.filterValue;
	}

	/**
	 * Gets the value of the otherValues property.
	 *
	 * @return possible object is {@link OtherValuesElement }
	 *
	 */
	public OtherValuesElement getOtherValues() {
		return otherValues;
	}

	/**
	 * Sets the value of the otherValues property.
	 *
	 * @param value
	 *            allowed object is {@link OtherValuesElement }
	 *
	 */
	public void setOtherValues(OtherValuesElement value) {
		this.otherValues = value;
	}

}
