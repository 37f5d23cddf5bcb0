package com.torsanor.cmx.server.datalayer.jaxb.e360.application;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for beSearchMatchCapability complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="beSearchMatchCapability">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="useBESearchWithinE360" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "beSearchMatchCapability", propOrder = {
    "useBESearchWithinE360"
})
public class BeSearchMatchCapabilityElement implements Serializable {

	// Bumping this value breaks deserialization of existing serialized instances.
	private static final long serialVersionUID = 1L;
	
	// The wrapper Boolean stays null when the optional element is absent (minOccurs 0), so callers
	// must handle null separately from false.
	protected Boolean useBESearchWithinE360;

    /**
     * Gets the value of the useBESearchWithinE360 property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseBESearchWithinE360() {
        return useBESearchWithinE360;
    }

    /**
     * Sets the value of the useBESearchWithinE360 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseBESearchWithinE360(Boolean value) {
        this.useBESearchWithinE360 = value;
    }

}
