package com.torsanor.cmx.server.datalayer.jaxb.domainvalidation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order when marshalled; reordering it changes the output and can
 * break schema validation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComponentVersion", propOrder = {
    "startInstallTime",
    "endInstallTime",
    "internalVersion",
    "name",
    "externalVersion",
    "installStatus",
    "variant"
})
public class ComponentVersionElement implements Serializable
{

    private final static long serialVersionUID = 1L;

    // Install times are kept as raw strings, so no date format is checked or converted here.
    @XmlElement(name = "start-install-time")
    protected String startInstallTime;
    @XmlElement(name = "end-install-time")
    protected String endInstallTime;
    // required only affects the generated schema and marshalling; a document without it can still
    // unmarshal and leave the field null.
    @XmlElement(name = "internal-version", required = true)
    protected String internalVersion;
    // name and variant have no @XmlElement, so they bind to elements with the same names as the
    // fields, in this package's namespace.
    protected String name;
    // Required in the same sense as internal-version; null is still possible after unmarshalling.
    @XmlElement(name = "external-version", required = true)
    protected String externalVersion;
    // Status is kept as a free string, so its allowed values are not enforced here.
    @XmlElement(name = "install-status", required = true)
    protected String installStatus;
    protected String variant;

    /**
     * Gets the value of the startInstallTime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartInstallTime() {
        return startInstallTime;
    }

    /**
     * Sets the value of the startInstallTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartInstallTime(String value) {
        this.startInstallTime = value;
    }

    /**
     * Gets the value of the endInstallTime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndInstallTime() {
        return endInstallTime;
    }

    /**
     * Sets the value of the endInstallTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndInstallTime(String value) {
        this.endInstallTime = value;
    }

    /**
     * Gets the value of the internalVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInternalVersion() {
        return internalVersion;
    }

    /**
     * Sets the value of the internalVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInternalVersion(String value) {
        this.internalVersion = value;
    }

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
     * Gets the value of the externalVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExternalVersion() {
        return externalVersion;
    }

    /**
     * Sets the value of the externalVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExternalVersion(String value) {
        this.externalVersion = value;
    }

    /**
     * Gets the value of the installStatus property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInstallStatus() {
        return installStatus;
    }

    /**
     * Sets the value of the installStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInstallStatus(String value) {
        this.installStatus = value;
    }

    /**
     * Gets the value of the variant property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVariant() {
        return variant;
    }

    /**
     * Sets the value of the variant property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVariant(String value) {
        this.variant = value;
    }

}
