package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for EnforcementAction.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * <pre>
 * &lt;simpleType name="EnforcementAction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="IGNORE"/>
 *     &lt;enumeration value="RESTRICT"/>
 *     &lt;enumeration value="CREATE_TASK"/>
 *     &lt;enumeration value="CASCADE"/>
 *     &lt;enumeration value="SET_NULL"/>
 *     &lt;enumeration value="SET_DEFAULT"/>
 *     &lt;enumeration value="MERGE_CHILD"/>
 *     &lt;enumeration value="DELETE_CHILD"/>
 *     &lt;enumeration value="COPY_PARENT"/>
 *     &lt;enumeration value="UNLINK_CHILD"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "EnforcementAction")
@XmlEnum
public enum EnforcementActionElement {

	/**
	 * The XML literals map one to one onto these names. Renaming or removing a constant breaks
	 * existing configuration files.
	 */
	IGNORE, RESTRICT, CREATE_TASK, CASCADE, SET_NULL, SET_DEFAULT, MERGE_CHILD, DELETE_CHILD, COPY_PARENT, UNLINK_CHILD;

	public String value() {
		return name();
	}

	public static EnforcementActionElement fromValue(String v) {
		// valueOf throws on unknown or null input, with no default.
		return valueOf(v);
	}

}
