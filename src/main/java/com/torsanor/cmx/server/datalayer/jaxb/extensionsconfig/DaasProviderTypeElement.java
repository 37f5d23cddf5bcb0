package com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DaasProviderType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="DaasProviderType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="READ"/>
 *     &lt;enumeration value="SEARCH"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "DaasProviderType")
@XmlEnum
public enum DaasProviderTypeElement {

    /**
     * Each constant's name is its XML value, so renaming a constant changes what is read and
     * written.
     */
    READ,
    SEARCH;

    /**
     * Returns the XML value of this constant.
     *
     * @return the constant's name
     */
    public String value() {
        // Returns name(), so the value written to XML is exactly the constant's identifier.
        return name();
    }

    /**
     * Returns the constant for the given XML value.
     *
     * @param v the constant's name
     * @return the matching constant
     */
    public static DaasProviderTypeElement fromValue(String v) {
        // valueOf is case-sensitive and throws IllegalArgumentException for an unknown value, and
        // NullPointerException for null.
        return valueOf(v);
    }

}
