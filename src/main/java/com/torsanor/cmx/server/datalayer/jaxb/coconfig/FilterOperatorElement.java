package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FilterOperator.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * <pre>
 * &lt;simpleType name="FilterOperator">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="IN"/>
 *     &lt;enumeration value="NOT_IN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "FilterOperator")
@XmlEnum
public enum FilterOperatorElement {

	IN, NOT_IN;

	public String value() {
		return name();
	}

	public static FilterOperatorElement fromValue(String v) {
		return valueOf(v);
	}

}
