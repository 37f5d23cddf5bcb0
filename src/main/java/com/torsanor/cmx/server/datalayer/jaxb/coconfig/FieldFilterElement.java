package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FieldFilter complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="FieldFilter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="allow" minOccurs="0"/>
 *         &lt;element ref="deny" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="field" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldFilter", namespace = "http://www.valmeto.com/mdm/meta-configuration", propOrder = { "allow",
		"deny" })
public class FieldFilterElement implements Serializable {

	// Belongs to a different namespace than the other configuration types, so it must stay in step
	// with that namespace.
	private final static long serialVersionUID = 1L;
	// allow and deny are each optional and independent. Either or both may be null, and no
	// precedence between them is applied here.
	protected FilterSetElement allow;
	protected FilterSetElement deny;
	// name and field are plain optional attributes and are not validated.
	@XmlAttribute(name = "name")
	protected java.lang.String name;
	@XmlAttribute(name = "field")
	protected java.lang.String field;

	/**
	 * Gets the value of the allow property.
	 *
	 * @return possible object is {@link FilterSetElement }
	 *
	 */
	public FilterSetElement getAllow() {
		// Null when the element is absent, so callers must check for null.
		return allow;
	}

	/**
	 * Sets the value of the allow property.
	 *
	 * @param value
	 *            allowed object is {@link FilterSetElement }
	 *
	 */
	public void setAllow(FilterSetElement value) {
		this.allow = value;
	}

	/**
	 * Gets the value of the deny property.
	 *
	 * @return possible object is {@link FilterSetElement }
	 *
	 */
	public FilterSetElement getDeny() {
		// Null when absent. No empty default is created, unlike the list getters.
		return deny;
	}

	/**
	 * Sets the value of the deny property.
	 *
	 * @param value
	 *            allowed object is {@link FilterSetElement }
	 *
	 */
	public void setDeny(FilterSetElement value) {
		this.deny = value;
	}

	/**
	 * Gets the value of the name property.
	 *
	 * @return possible object is {@link java.lang.String }
	 *
	 */
	public java.lang.String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 *
	 */
	public void setName(java.lang.String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the field property.
	 *
	 * @return possible object is {@link java.lang.String }
	 *
	 */
	public java.lang.String getField() {
		return field;
	}

	/**
	 * Sets the value of the field property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 *
	 */
	public void setField(java.lang.String value) {
		this.field = value;
	}

}
