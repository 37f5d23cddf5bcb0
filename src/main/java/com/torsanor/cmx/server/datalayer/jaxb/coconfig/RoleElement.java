package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Role complex type: a role named in a role set, bound in the meta-configuration
 * namespace.
 *
 * <pre>
 * &lt;complexType name="Role">
 *   &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Role", namespace = "http://www.valmeto.com/mdm/meta-configuration")
public class RoleElement implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable; changing it breaks deserialization of
	 * earlier forms.
	 */
	private final static long serialVersionUID = 1L;
	/**
	 * An absent name attribute leaves this null; a null name is omitted on marshalling.
	 */
	@XmlAttribute(name = "name")
	protected java.lang.String name;

	/**
	 * Gets the value of the name property.
	 *
	 * @return possible object is {@link java.lang.String }
	 */
	public java.lang.String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 */
	public void setName(java.lang.String value) {
		// No checks are made; null removes the attribute from the marshalled output.
		this.name = value;
	}

}
