package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Filterable complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Filterable">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="filter" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Filterable", propOrder = { "filter" })
@XmlSeeAlso({ FieldElement.class, LookupFilterElement.class })
public abstract class FilterableElement implements Serializable {

	private final static long serialVersionUID = 1L;
	// Optional element. Null means there is no filter, and it is not treated as an empty one.
	protected FilterElement filter;

	/**
	 * Gets the value of the filter property.
	 *
	 * @return possible object is {@link FilterElement }
	 *
	 */
	public FilterElement getFilter() {
		return filter;
	}

	/**
	 * Sets the value of the filter property.
	 *
	 * @param value
	 *            allowed object is {@link FilterElement }
	 *
	 */
	public void setFilter(FilterElement value) {
		this.filter = value;
	}

}
