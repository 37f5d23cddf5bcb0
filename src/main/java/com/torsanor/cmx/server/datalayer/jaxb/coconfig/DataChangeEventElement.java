package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DataChangeEvent.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * <pre>
 * &lt;simpleType name="DataChangeEvent">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CHILD_PROMOTED"/>
 *     &lt;enumeration value="PARENT_DELETED"/>
 *     &lt;enumeration value="CHILD_RESTORED"/>
 *     &lt;enumeration value="PARENT_MERGED"/>
 *     &lt;enumeration value="PARENT_PUT"/>
 *     &lt;enumeration value="CHILD_UNMERGED"/>
 *     &lt;enumeration value="CHILD_PUT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "DataChangeEvent")
@XmlEnum
public enum DataChangeEventElement {

	/**
	 * The constant names must match the XML strings exactly, because value and fromValue use
	 * name() and valueOf.
	 */
	CHILD_PROMOTED, PARENT_DELETED, CHILD_RESTORED, PARENT_MERGED, PARENT_PUT, CHILD_UNMERGED, CHILD_PUT;

	public String value() {
		return name();
	}

	public static DataChangeEventElement fromValue(String v) {
		// valueOf throws IllegalArgumentException for an unknown string and NullPointerException
		// for null.
		return valueOf(v);
	}

}
