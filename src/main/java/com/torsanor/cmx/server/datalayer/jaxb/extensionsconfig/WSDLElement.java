package com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for WSDL complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="WSDL">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="url" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSDL", propOrder = { "value" })
public class WSDLElement implements Serializable {

    // Kept at 1 so copies serialized earlier still deserialize; changing it makes every earlier
    // serialized form unreadable.
    private static final long serialVersionUID = 1L;
    // The WSDL document itself is the text content of the element.
    @XmlValue
    protected String value;
    // required applies only when schema validation runs; setName(null) is accepted.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional in the schema, so it stays null when the attribute is absent and is then left out
    // on marshalling.
    @XmlAttribute(name = "url")
    protected String url;

    /**
     * Gets the value of the value property, the WSDL text.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property, the WSDL text.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValue(String value) {
        // The text is carried as a plain string; any markup in it is escaped on marshalling rather
        // than nested as child elements.
        this.value = value;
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
        // Stores the value as given; nothing here checks the name against other WSDL entries.
        this.name = value;
    }

    /**
     * Gets the value of the url property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setUrl(String value) {
        // Stored as given, with no syntax check; it is kept apart from the WSDL text and neither
        // is derived from the other.
        this.url = value;
    }

}
