package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for HierarchySearchEnum.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * <pre>
 * &lt;simpleType name="HierarchySearchEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="BFS"/>
 *     &lt;enumeration value="DFS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "HierarchySearchEnum")
@XmlEnum
public enum HierarchySearchEnumElement {

	/**
	 * The names are the XML literals. Any value other than BFS or DFS fails to map.
	 */
	BFS, DFS;

	public String value() {
		return name();
	}

	public static HierarchySearchEnumElement fromValue(String v) {
		// valueOf throws IllegalArgumentException on an unknown value.
		return valueOf(v);
	}

}
