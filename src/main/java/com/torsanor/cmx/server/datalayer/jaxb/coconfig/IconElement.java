package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Icon complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Icon">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" type="IconName" />
 *       &lt;attribute name="type" type="IconType" />
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Icon")
public class IconElement implements Serializable {

	private final static long serialVersionUID = 1L;
	/**
	 * name and type are enum typed, so a value outside those enums cannot be held here.
	 */
	@XmlAttribute(name = "name")
	protected IconNameElement name;
	@XmlAttribute(name = "type")
	protected IconTypeElement type;
	/**
	 * Free string. How it is read may depend on type, but this class does not check it.
	 */
	@XmlAttribute(name = "value")
	protected java.lang.String value;

	/**
	 * Gets the value of the name property.
	 *
	 * @return possible object is {@link IconNameElement }
	 *
	 */
	public IconNameElement getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 * @param value
	 *            allowed object is {@link IconNameElement }
	 *
	 */
	public void setName(IconNameElement value) {
		this.name = value;
	}

	/**
	 * Gets the value of the type property.
	 *
	 * @return possible object is {@link IconTypeElement }
	 *
	 */
	public IconTypeElement getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 *
	 * @param value
	 *            allowed object is {@link IconTypeElement }
	 *
	 */
	public void setType(IconTypeElement value) {
		this.type = value;
	}

	/**
	 * Gets the value of the value property.
	 *
	 * @return possible object is {@link java.lang.String }
	 *
	 */
	public java.lang.String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 *
	 */
	public void setValue(java.lang.String value) {
		this.value = value;
	}

}
