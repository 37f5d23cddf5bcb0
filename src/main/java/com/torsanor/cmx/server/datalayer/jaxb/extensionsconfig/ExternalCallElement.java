package com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExternalCall complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ExternalCall">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.valmeto.com/mdm/extensions-configuration}businessEntity" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/extensions-configuration}servicePhase" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="soapService" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="soapOperation" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalCall", propOrder = { "businessEntity", "servicePhase" })
public class ExternalCallElement implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<BusinessEntityElement> businessEntity;
    // The schema asks for at least one servicePhase, but nothing here enforces it; an empty list
    // is allowed until the schema is validated.
    @XmlElement(required = true)
    protected List<ServicePhaseElement> servicePhase;
    // required applies only when schema validation runs; setName(null) is accepted.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "soapService")
    protected String soapService;
    @XmlAttribute(name = "soapOperation")
    protected String soapOperation;

    /**
     * Gets the value of the businessEntity property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the businessEntity property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBusinessEntity( ).add( newItem );
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BusinessEntityElement }
     *
     *
     */
    public List<BusinessEntityElement> getBusinessEntity() {
        // Optional in the schema (minOccurs 0), so an empty list is valid.
        if (businessEntity == null) {
            businessEntity = new ArrayList<BusinessEntityElement>();
        }
        return this.businessEntity;
    }

    /**
     * Gets the value of the servicePhase property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the servicePhase property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getServicePhase( ).add( newItem );
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ServicePhaseElement }
     *
     *
     */
    public List<ServicePhaseElement> getServicePhase() {
        // The same list is returned every time, so servicePhase entries must be added through this
        // getter.
        if (servicePhase == null) {
            servicePhase = new ArrayList<ServicePhaseElement>();
        }
        return this.servicePhase;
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
     * Gets the value of the soapService property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSoapService() {
        return soapService;
    }

    /**
     * Sets the value of the soapService property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSoapService(String value) {
        this.soapService = value;
    }

    /**
     * Gets the value of the soapOperation property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSoapOperation() {
        return soapOperation;
    }

    /**
     * Sets the value of the soapOperation property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSoapOperation(String value) {
        this.soapOperation = value;
    }

}
