package com.torsanor.cmx.server.datalayer.jaxb.domainvalidation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Version information: the product version and optional extensions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersionInfo", propOrder = {
    "productVersion",
    "extensions"
})
public class VersionInfoElement implements Serializable
{

    private final static long serialVersionUID = 1L;

    // Required in the schema, but this getter can still return null if the document omitted it.
    @XmlElement(name = "ProductVersion", required = true)
    protected ProductVersionTypeElement productVersion;
    // Optional, so a null getter result means no Extensions element was present; callers must
    // check before use.
    @XmlElement(name = "Extensions")
    protected ExtensionsTypeElement extensions;

    /**
     * Gets the value of the productVersion property.
     * 
     * @return
     *     possible object is
     *     {@link ProductVersionTypeElement }
     *     
     */
    public ProductVersionTypeElement getProductVersion() {
        return productVersion;
    }

    /**
     * Sets the value of the productVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductVersionTypeElement }
     *     
     */
    public void setProductVersion(ProductVersionTypeElement value) {
        this.productVersion = value;
    }

    /**
     * Gets the value of the extensions property.
     * 
     * @return
     *     possible object is
     *     {@link ExtensionsTypeElement }
     *     
     */
    public ExtensionsTypeElement getExtensions() {
        return extensions;
    }

    /**
     * Sets the value of the extensions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExtensionsTypeElement }
     *     
     */
    public void setExtensions(ExtensionsTypeElement value) {
        this.extensions = value;
    }

}
