package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Direction.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * <pre>
 * &lt;simpleType name="Direction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ENTITY_1_TO_ENTITY_2"/>
 *     &lt;enumeration value="ENTITY_2_TO_ENTITY_1"/>
 *     &lt;enumeration value="UNDIRECTED"/>
 *     &lt;enumeration value="BI_DIRECTIONAL"/>
 *     &lt;enumeration value="UNKNOWN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "Direction")
@XmlEnum
public enum DirectionElement {

	/**
	 * The names are the XML literals. Renaming a constant changes the serialized form.
	 */
	ENTITY_1_TO_ENTITY_2, ENTITY_2_TO_ENTITY_1, UNDIRECTED, BI_DIRECTIONAL, UNKNOWN;

	public String value() {
		return name();
	}

	public static DirectionElement fromValue(String v) {
		// Throws IllegalArgumentException on an unknown value, so there is no fallback to UNKNOWN.
		return valueOf(v);
	}

}
