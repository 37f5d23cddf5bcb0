package com.torsanor.cmx.server.datalayer.jaxb.e360.daasproviders;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for daasConfigType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "daasConfigType", propOrder = {
    "daasProviders"
})
public class DaasConfigTypeElement implements Serializable{

    // Bumping this constant makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // Required is not enforced without schema validation. This field is null when the element is
    // absent, so callers must check for null.
    @XmlElement(required = true)
    protected DaasProvidersTypeElement daasProviders;

    /**
     * Gets the value of the daasProviders property.
     * 
     * @return
     *     possible object is
     *     {@link DaasProvidersTypeElement }
     *     
     */
    public DaasProvidersTypeElement getDaasProviders() {
        return daasProviders;
    }

    /**
     * Sets the value of the daasProviders property.
     * 
     * @param value
     *     allowed object is
     *     {@link DaasProvidersTypeElement }
     *     
     */
    public void setDaasProviders(DaasProvidersTypeElement value) {
        this.daasProviders = value;
    }

}
