package com.torsanor.cmx.server.datalayer.jaxb.e360.application;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for businessEntityConfiguration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="businessEntityConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}businessEntity"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}visible"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "businessEntityConfiguration", propOrder = {
    "businessEntity",
    "visible"
})
public class BusinessEntityConfigurationElement implements Serializable {

	// Bumping this value breaks deserialization of existing serialized instances.
	private static final long serialVersionUID = 1L;
	
	// The schema requires both businessEntity and visible. The fields are still nullable wrappers,
	// so missing values show up as null after a lenient unmarshal.
	protected String businessEntity;
	// Callers that treat null as false should do so explicitly, because unboxing a null Boolean
	// throws a NullPointerException.
	protected Boolean visible;

    /**
     * Gets the value of the businessEntity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBusinessEntity() {
        return businessEntity;
    }

    /**
     * Sets the value of the businessEntity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBusinessEntity(String value) {
        this.businessEntity = value;
    }

    /**
     * Gets the value of the visible property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isVisible() {
        return visible;
    }

    /**
     * Sets the value of the visible property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setVisible(Boolean value) {
        this.visible = value;
    }

}
