package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Carries only a view attribute; View2COElement has the same shape under a different XML type
 * name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CO2View")
public class CO2ViewElement
    extends CVMappingElement  implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Stays null when the view attribute is absent.
     */
    @XmlAttribute(name = "view")
    protected String view;

    /**
     * Gets the value of the view property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getView() {
        return view;
    }

    /**
     * Sets the value of the view property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setView(String value) {
        this.view = value;
    }

}
