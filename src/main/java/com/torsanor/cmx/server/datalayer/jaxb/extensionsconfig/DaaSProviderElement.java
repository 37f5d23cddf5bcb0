package com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DaaSProvider complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DaaSProvider">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="requiredField" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" type="{http://www.valmeto.com/mdm/extensions-configuration}DaasProviderType" />
 *       &lt;attribute name="systemName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="soapService" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="soapOperation" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="be" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="be2xml" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="xml2be" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="scoreField" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="labelFormat" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DaaSProvider", propOrder = { "requiredField" })
public class DaaSProviderElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // The items are the nested RequiredField type, which only holds a name attribute.
    protected List<RequiredField> requiredField;
    // required = true sets the schema and validation rule only; the name can still be null on an
    // object built in code.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // If the attribute holds a value other than READ or SEARCH, binding usually leaves this field
    // null rather than failing.
    @XmlAttribute(name = "type")
    protected DaasProviderTypeElement type;
    @XmlAttribute(name = "systemName")
    protected String systemName;
    @XmlAttribute(name = "soapService")
    protected String soapService;
    @XmlAttribute(name = "soapOperation")
    protected String soapOperation;
    @XmlAttribute(name = "be")
    protected String be;
    // The XML attribute names be2xml and xml2be are lower case, unlike the field names; the
    // attribute name given in the annotation is what controls the XML.
    @XmlAttribute(name = "be2xml")
    protected String be2Xml;
    @XmlAttribute(name = "xml2be")
    protected String xml2Be;
    @XmlAttribute(name = "scoreField")
    protected String scoreField;
    // Null means the attribute is absent; getLabelFormat hides that by returning a default.
    @XmlAttribute(name = "labelFormat")
    protected String labelFormat;

    /**
     * Gets the value of the requiredField property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the requiredField property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getRequiredField(  ).add( newItem );
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DaaSProviderElement.RequiredField }
     *
     *
     */
    public List<RequiredField> getRequiredField() {
        // Created on first access and the same list is returned every time, so changes through the
        // getter stay in the object.
        if (requiredField == null) {
            requiredField = new ArrayList<RequiredField>();
        }
        return this.requiredField;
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
     * Gets the value of the type property.
     *
     * @return possible object is {@link DaasProviderTypeElement }
     *
     */
    public DaasProviderTypeElement getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link DaasProviderTypeElement }
     *
     */
    public void setType(DaasProviderTypeElement value) {
        this.type = value;
    }

    /**
     * Gets the value of the systemName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * Sets the value of the systemName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSystemName(String value) {
        this.systemName = value;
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

    /**
     * Gets the value of the be property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getBe() {
        return be;
    }

    /**
     * Sets the value of the be property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setBe(String value) {
        this.be = value;
    }

    /**
     * Gets the value of the be2Xml property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getBe2Xml() {
        return be2Xml;
    }

    /**
     * Sets the value of the be2Xml property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setBe2Xml(String value) {
        this.be2Xml = value;
    }

    /**
     * Gets the value of the xml2Be property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getXml2Be() {
        return xml2Be;
    }

    /**
     * Sets the value of the xml2Be property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setXml2Be(String value) {
        this.xml2Be = value;
    }

    /**
     * Gets the value of the scoreField property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getScoreField() {
        return scoreField;
    }

    /**
     * Sets the value of the scoreField property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setScoreField(String value) {
        this.scoreField = value;
    }

    /**
     * Gets the value of the labelFormat property.
     *
     * @return the label format, "{label}" if not set
     *
     */
    public String getLabelFormat() {
        // When absent, the getter returns the "{label}" default; the field stays null, so
        // marshalling still leaves the attribute out.
        if (labelFormat == null) {
            return "{label}";
        } else {
            return labelFormat;
        }
    }

    /**
     * Sets the value of the labelFormat property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLabelFormat(String value) {
        this.labelFormat = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RequiredField implements Serializable {

        /**
         * This is a static nested class, so JAXB can create instances of it without an enclosing
         * DaaSProviderElement.
         */
        private static final long serialVersionUID = 1L;
        @XmlAttribute(name = "name")
        protected String name;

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

    }

}
