package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DependsOn complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DependsOn", namespace = "http://www.valmeto.com/mdm/meta-configuration")
public class DependsOnElement implements Serializable {

	private final static long serialVersionUID = 1L;
	@XmlAttribute(name = "target")
	protected java.lang.String target;

	/**
	 * Gets the value of the target property.
	 *
	 * @return possible object is {@link java.lang.String }
	 *
	 */
	public java.lang.String getTarget() {
		return target;
	}

	/**
	 * Sets the value of the target property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 *
	 */
	public void setTarget(java.lang.String value) {
		this.target = value;
	}

}
