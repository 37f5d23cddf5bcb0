/*
 * Maps the ServicePhaseName XML strings, such as "ReadCO.AfterEverything", to Java enum constants
 * for JAXB binding. Each constant passes its XML string to the constructor, where it is stored in
 * value. value() hands that string back, and fromValue() turns a string into a constant by
 * comparing it with each stored string. The @XmlEnumValue annotation is what JAXB reads and
 * writes, while value() and fromValue() use the field, so the two strings on each constant must
 * stay identical.
 */
package com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ServicePhaseName.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ServicePhaseName">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="WriteCO.BeforeEverything"/>
 *     &lt;enumeration value="WriteCO.BeforeValidate"/>
 *     &lt;enumeration value="WriteCO.AfterValidate"/>
 *     &lt;enumeration value="WriteCO.AfterEverything"/>
 *     &lt;enumeration value="WriteView.BeforeEverything"/>
 *     &lt;enumeration value="WriteView.BeforeValidate"/>
 *     &lt;enumeration value="WriteView.AfterValidate"/>
 *     &lt;enumeration value="WriteView.AfterEverything"/>
 *     &lt;enumeration value="MergeCO.BeforeEverything"/>
 *     &lt;enumeration value="MergeCO.AfterEverything"/>
 *     &lt;enumeration value="PreviewMergeCO.BeforeEverything"/>
 *     &lt;enumeration value="PreviewMergeCO.AfterEverything"/>
 *     &lt;enumeration value="ReadCO.BeforeEverything"/>
 *     &lt;enumeration value="ReadCO.AfterEverything"/>
 *     &lt;enumeration value="ReadView.BeforeEverything"/>
 *     &lt;enumeration value="ReadView.AfterEverything"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ServicePhaseName")
@XmlEnum
public enum ServicePhaseNameElement {

    /**
     * WriteCO and WriteView each have four phases, two of them around validation; the other four
     * prefixes have only BeforeEverything and AfterEverything.
     */
    @XmlEnumValue("WriteCO.BeforeEverything")
    WRITE_CO_BEFORE_EVERYTHING("WriteCO.BeforeEverything"),

    @XmlEnumValue("WriteCO.BeforeValidate")
    WRITE_CO_BEFORE_VALIDATE("WriteCO.BeforeValidate"),

    @XmlEnumValue("WriteCO.AfterValidate")
    WRITE_CO_AFTER_VALIDATE("WriteCO.AfterValidate"),

    @XmlEnumValue("WriteCO.AfterEverything")
    WRITE_CO_AFTER_EVERYTHING("WriteCO.AfterEverything"),

    @XmlEnumValue("WriteView.BeforeEverything")
    WRITE_VIEW_BEFORE_EVERYTHING("WriteView.BeforeEverything"),

    @XmlEnumValue("WriteView.BeforeValidate")
    WRITE_VIEW_BEFORE_VALIDATE("WriteView.BeforeValidate"),

    @XmlEnumValue("WriteView.AfterValidate")
    WRITE_VIEW_AFTER_VALIDATE("WriteView.AfterValidate"),

    @XmlEnumValue("WriteView.AfterEverything")
    WRITE_VIEW_AFTER_EVERYTHING("WriteView.AfterEverything"),

    @XmlEnumValue("MergeCO.BeforeEverything")
    MERGE_CO_BEFORE_EVERYTHING("MergeCO.BeforeEverything"),

    @XmlEnumValue("MergeCO.AfterEverything")
    MERGE_CO_AFTER_EVERYTHING("MergeCO.AfterEverything"),

    @XmlEnumValue("PreviewMergeCO.BeforeEverything")
    PREVIEW_MERGE_CO_BEFORE_EVERYTHING("PreviewMergeCO.BeforeEverything"),

    @XmlEnumValue("PreviewMergeCO.AfterEverything")
    PREVIEW_MERGE_CO_AFTER_EVERYTHING("PreviewMergeCO.AfterEverything"),

    @XmlEnumValue("ReadCO.BeforeEverything")
    READ_CO_BEFORE_EVERYTHING("ReadCO.BeforeEverything"),

    @XmlEnumValue("ReadCO.AfterEverything")
    READ_CO_AFTER_EVERYTHING("ReadCO.AfterEverything"),

    @XmlEnumValue("ReadView.BeforeEverything")
    READ_VIEW_BEFORE_EVERYTHING("ReadView.BeforeEverything"),

    @XmlEnumValue("ReadView.AfterEverything")
    READ_VIEW_AFTER_EVERYTHING("ReadView.AfterEverything");
    /**
     * Holds the exact XML string for the constant and is set once by the constructor.
     */
    private final String value;

    ServicePhaseNameElement(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order with a case-sensitive equals, so
     * "ReadView.AfterEverything" matches only on the sixteenth and last comparison.
     */
    public static ServicePhaseNameElement fromValue(String v) {
        for (ServicePhaseNameElement c: ServicePhaseNameElement.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached for any string that matches no constant, including different letter case or
        // null, because equals(null) is false; the input becomes the exception message.
        throw new IllegalArgumentException(v);
    }

}
