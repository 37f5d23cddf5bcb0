package com.torsanor.cmx.server.datalayer.jaxb.e360.getonehop;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for dataViewLayoutType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="dataViewLayoutType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="hmConfiguration" type="{http://www.valmeto.com/mdm/GetOneHop}hmConfigurationType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataViewLayoutType", propOrder = {
    "hmConfiguration"
})
public class DataViewLayoutTypeElement implements Serializable {
	// Only the version number is declared, so a change to the fields breaks the stored serialized
	// form unless this number is changed with it.
	private static final long serialVersionUID = 1L;

	// Required is not checked on unmarshal, so this field can still be null after reading a
	// document that lacks the element.
	@XmlElement(required = true)
    protected HmConfigurationTypeElement hmConfiguration;

    /**
     * Gets the value of the hmConfiguration property.
     * 
     * @return
     *     possible object is
     *     {@link HmConfigurationTypeElement }
     *     
     */
    public HmConfigurationTypeElement getHmConfiguration() {
        // Returns the live child object, so changes made to it show up in this layout.
        return hmConfiguration;
    }

    /**
     * Sets the value of the hmConfiguration property.
     * 
     * @param value
     *     allowed object is
     *     {@link HmConfigurationTypeElement }
     *     
     */
    public void setHmConfiguration(HmConfigurationTypeElement value) {
        // Stores the reference as given. A null value drops the element on marshal.
        this.hmConfiguration = value;
    }

}
