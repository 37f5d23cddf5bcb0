package com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExtensionsConfiguration complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ExtensionsConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.valmeto.com/mdm/extensions-configuration}wsdl" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/extensions-configuration}soapService" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/extensions-configuration}daasProvider" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/extensions-configuration}externalCall" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionsConfiguration", propOrder = { "wsdl", "soapService", "daasProvider", "externalCall" })
public class ExtensionsConfigurationElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // propOrder fixes the order of children as wsdl, soapService, daasProvider and then
    // externalCall; marshalling writes them in that order whatever order they were added in.
    protected List<WSDLElement> wsdl;
    protected List<SOAPServiceElement> soapService;
    // The schema uses element refs here, so the element names come from global declarations in
    // this namespace.
    protected List<DaaSProviderElement> daasProvider;
    protected List<ExternalCallElement> externalCall;

    /**
     * Gets the value of the wsdl property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the wsdl property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getWsdl( ).add( newItem );
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link WSDLElement }
     *
     *
     */
    public List<WSDLElement> getWsdl() {
        // Created on first access and the same list is returned every time, so changes through the
        // getter go into the object.
        if (wsdl == null) {
            wsdl = new ArrayList<WSDLElement>();
        }
        return this.wsdl;
    }

    /**
     * Gets the value of the soapService property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the soapService property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getSoapService( ).add( newItem );
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SOAPServiceElement }
     *
     *
     */
    public List<SOAPServiceElement> getSoapService() {
        // Lazy creation means an object with no soapService elements holds null until this getter
        // is called.
        if (soapService == null) {
            soapService = new ArrayList<SOAPServiceElement>();
        }
        return this.soapService;
    }

    /**
     * Gets the value of the daasProvider property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the daasProvider property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getDaasProvider( ).add( newItem );
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DaaSProviderElement }
     *
     *
     */
    public List<DaaSProviderElement> getDaasProvider() {
        // The items are DaaSProviderElement objects, each with its own lazily created
        // requiredField list.
        if (daasProvider == null) {
            daasProvider = new ArrayList<DaaSProviderElement>();
        }
        return this.daasProvider;
    }

    /**
     * Gets the value of the externalCall property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the externalCall property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getExternalCall( ).add( newItem );
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExternalCallElement }
     *
     *
     */
    public List<ExternalCallElement> getExternalCall() {
        // Created on first access and that same instance is returned every time; there is no
        // setter.
        if (externalCall == null) {
            externalCall = new ArrayList<ExternalCallElement>();
        }
        return this.externalCall;
    }

}
