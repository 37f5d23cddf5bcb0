package com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SOAPService complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="SOAPService">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="soapHeader" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="wsdl" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="namespace" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="serviceName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="portName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="endpointAddress" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SOAPService", propOrder = { "soapHeader" })
public class SOAPServiceElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // soapHeader is a child element, not an attribute, so it is listed in propOrder and written as
    // text content; a null value is left out when marshalled.
    protected String soapHeader;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "wsdl")
    protected String wsdl;
    @XmlAttribute(name = "namespace")
    protected String namespace;
    @XmlAttribute(name = "serviceName")
    protected String serviceName;
    @XmlAttribute(name = "portName")
    protected String portName;
    // The endpoint is kept as a plain string; nothing here checks that it is a valid address.
    @XmlAttribute(name = "endpointAddress")
    protected String endpointAddress;

    /**
     * Gets the value of the soapHeader property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSoapHeader() {
        // Returns null when the element is absent.
        return soapHeader;
    }

    /**
     * Sets the value of the soapHeader property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSoapHeader(String value) {
        this.soapHeader = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the wsdl property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getWsdl() {
        // This holds a reference to a WSDL as a string; nothing here resolves it against the wsdl
        // list in ExtensionsConfigurationElement.
        return wsdl;
    }

    /**
     * Sets the value of the wsdl property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setWsdl(String value) {
        this.wsdl = value;
    }

    /**
     * Gets the value of the namespace property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Sets the value of the namespace property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setNamespace(String value) {
        this.namespace = value;
    }

    /**
     * Gets the value of the serviceName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Sets the value of the serviceName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setServiceName(String value) {
        this.serviceName = value;
    }

    /**
     * Gets the value of the portName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPortName() {
        return portName;
    }

    /**
     * Sets the value of the portName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPortName(String value) {
        this.portName = value;
    }

    /**
     * Gets the value of the endpointAddress property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEndpointAddress() {
        return endpointAddress;
    }

    /**
     * Sets the value of the endpointAddress property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setEndpointAddress(String value) {
        this.endpointAddress = value;
    }

}
