package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Filter complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Filter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="operator" type="FilterOperator" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Filter", propOrder = { "value" })
public class FilterElement implements Serializable {

	private final static long serialVersionUID = 1L;
	// Marked required, but an empty or missing list is still accepted on read. The getter creates
	// it lazily.
	@XmlElement(required = true)
	protected List<java.lang.String> value;
	@XmlAttribute(name = "operator")
	protected FilterOperatorElement operator;

	/**
	 * Gets the value of the value property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the value property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getValue().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link java.lang.String }
	 *
	 *
	 * @return the value of the value property.
	 */
	public List<java.lang.String> getValue() {
		// Lazily created on first access so callers never receive null.
		if (value == null) {
			value = new ArrayList<String>();
		}
		return this.value;
	}

	/**
	 * Gets the value of the operator property.
	 *
	 * @return possible object is {@link FilterOperatorElement }
	 *
	 */
	public FilterOperatorElement getOperator() {
		// Defaults to IN when the attribute is absent. An explicit IN and a missing operator look
		// the same.
		if (operator == null) {
			return FilterOperatorElement.IN;
		} else {
			return operator;
		}
	}

	/**
	 * Sets the value of the operator property.
	 *
	 * @param value
	 *            allowed object is {@link FilterOperatorElement }
	 *
	 */
	public void setOperator(FilterOperatorElement value) {
		// Setting null brings back the IN default through the getter.
		this.operator = value;
	}

}
