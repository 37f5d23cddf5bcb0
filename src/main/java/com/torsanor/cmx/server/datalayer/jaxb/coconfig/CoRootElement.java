package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for CoRoot complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="CoRoot">
 *   &lt;complexContent>
 *     &lt;extension base="Composite">
 *       &lt;sequence>
 *         &lt;element ref="icon" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="stateManagementEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="created" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="updated" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="color" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoRoot", propOrder = { "icon" })
public class CoRootElement extends CompositeElement implements Serializable {

	private final static long serialVersionUID = 1L;
	protected List<IconElement> icon;
	// The schema default of false is applied only in the getter, so null means absent.
	@XmlAttribute(name = "stateManagementEnabled")
	protected java.lang.Boolean stateManagementEnabled;
	// Mapped as xsd:dateTime and kept as given. These may be null when absent.
	@XmlAttribute(name = "created")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar created;
	@XmlAttribute(name = "updated")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar updated;
	@XmlAttribute(name = "color")
	protected java.lang.String color;

	/**
	 * Gets the value of the icon property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the icon property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getIcon().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link IconElement }
	 *
	 *
	 * @return the value of the icon property.
	 */
	public List<IconElement> getIcon() {
		// Lazily created on first access so callers never receive null.
		if (icon == null) {
			icon = new ArrayList<IconElement>();
		}
		return this.icon;
	}

	/**
	 * Gets the value of the stateManagementEnabled property.
	 *
	 * @return possible object is {@link java.lang.Boolean }
	 *
	 */
	public boolean isStateManagementEnabled() {
		// Returns the schema default of false when the attribute is absent. An explicit false is
		// indistinguishable from a missing attribute.
		if (stateManagementEnabled == null) {
			return false;
		} else {
			return stateManagementEnabled;
		}
	}

	/**
	 * Sets the value of the stateManagementEnabled property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.Boolean }
	 *
	 */
	public void setStateManagementEnabled(java.lang.Boolean value) {
		this.stateManagementEnabled = value;
	}

	/**
	 * Gets the value of the created property.
	 *
	 * @return possible object is {@link javax.xml.datatype.XMLGregorianCalendar
	 *         }
	 *
	 */
	public javax.xml.datatype.XMLGregorianCalendar getCreated() {
		return created;
	}

	/**
	 * Sets the value of the created property.
	 *
	 * @param value
	 *            allowed object is
	 *            {@link javax.xml.datatype.XMLGregorianCalendar }
	 *
	 */
	public void setCreated(javax.xml.datatype.XMLGregorianCalendar value) {
		this.created = value;
	}

	/**
	 * Gets the value of the updated property.
	 *
	 * @return possible object is {@link javax.xml.datatype.XMLGregorianCalendar
	 *         }
	 *
	 */
	public javax.xml.datatype.XMLGregorianCalendar getUpdated() {
		return updated;
	}

	/**
	 * Sets the value of the updated property.
	 *
	 * @param value
	 *            allowed object is
	 *            {@link javax.xml.datatype.XMLGregorianCalendar }
	 *
	 */
	public void setUpdated(javax.xml.datatype.XMLGregorianCalendar value) {
		this.updated = value;
	}

	/**
	 * Gets the value of the color property.
	 *
	 * @return possible object is {@link java.lang.String }
	 *
	 */
	public java.lang.String getColor() {
		return color;
	}

	/**
	 * Sets the value of the color property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 *
	 */
	public void setColor(java.lang.String value) {
		this.color = value;
	}

}
