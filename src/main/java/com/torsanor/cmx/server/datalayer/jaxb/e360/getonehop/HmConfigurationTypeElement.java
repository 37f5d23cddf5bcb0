package com.torsanor.cmx.server.datalayer.jaxb.e360.getonehop;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for hmConfigurationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="hmConfigurationType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="hmConfigurationUid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="hmEntityTypeUid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="size" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "hmConfigurationType", propOrder = {
    "value"
})
public class HmConfigurationTypeElement implements Serializable {
	// Only the version number is declared, so changes to the fields need this number changed to
	// keep the serialized form readable.
	private static final long serialVersionUID = 1L;

	// With XmlValue this class may hold only attributes besides the text. Adding any element field
	// would make JAXB context creation fail.
	@XmlValue
    protected String value;
    @XmlAttribute(name = "hmConfigurationUid")
    protected String hmConfigurationUid;
    @XmlAttribute(name = "hmEntityTypeUid")
    protected String hmEntityTypeUid;
    // Integer rather than int, so a missing attribute stays null and is left out on marshal
    // instead of being written as zero.
    @XmlAttribute(name = "size")
    protected Integer size;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        // Returns the text content. An empty element gives an empty string, and null means it was
        // never set.
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the hmConfigurationUid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHmConfigurationUid() {
        return hmConfigurationUid;
    }

    /**
     * Sets the value of the hmConfigurationUid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHmConfigurationUid(String value) {
        this.hmConfigurationUid = value;
    }

    /**
     * Gets the value of the hmEntityTypeUid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHmEntityTypeUid() {
        return hmEntityTypeUid;
    }

    /**
     * Sets the value of the hmEntityTypeUid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHmEntityTypeUid(String value) {
        this.hmEntityTypeUid = value;
    }

    /**
     * Gets the value of the size property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSize() {
        // Null means the size attribute was absent. Unboxing it without a check throws
        // NullPointerException.
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSize(Integer value) {
        this.size = value;
    }

}
