package com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for capabilityType complex type: a capability of a layout, identified by its type and name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "capabilityType")
public class CapabilityTypeElement implements Serializable {

    // Bumping this constant makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    /**
     * Stays null when the attribute is absent, and a null is not written back on marshalling.
     */
    @XmlAttribute(name = "name")
    protected String name;
    /**
     * Stays null when the attribute is absent, and a null is not written back on marshalling.
     */
    @XmlAttribute(name = "type")
    protected String type;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        // No checks are made; the type string is stored exactly as given.
        this.type = value;
    }

}
