package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A mapping whose only attribute is co; its children come from AbstractCVGroupElement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CO2CO")
public class CO2COElement
    extends CVMappingElement implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Stays null when the co attribute is absent; nothing here checks it.
     */
    @XmlAttribute(name = "co")
    protected String co;

    /**
     * Gets the value of the co property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCo() {
        return co;
    }

    /**
     * Sets the value of the co property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCo(String value) {
        this.co = value;
    }

}
