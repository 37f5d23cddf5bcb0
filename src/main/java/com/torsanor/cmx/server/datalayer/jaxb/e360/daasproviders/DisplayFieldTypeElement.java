package com.torsanor.cmx.server.datalayer.jaxb.e360.daasproviders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for displayFieldType complex type: a field a data-as-a-service provider displays.
 * 
 * <p>No code reads the parts of this type, so it keeps every attribute and child element it is
 * given, and writes them back unchanged when the configuration is marshalled.
 * 
 * <pre>
 * &lt;complexType name="displayFieldType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;any processContents="lax" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;anyAttribute processContents="lax"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "displayFieldType", propOrder = {
    "any"
})
public class DisplayFieldTypeElement implements Serializable {

    // Kept fixed so serialized instances stay readable; changing it breaks deserialization of
    // earlier forms.
    private static final long serialVersionUID = 1L;
    // Child elements in document order; stays null until first accessed or unmarshalled.
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // Attributes keyed by their qualified name; created on first access.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes;

    /**
     * Gets the live list of child elements.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link org.w3c.dom.Element }
     * {@link Object }
     */
    public List<Object> getAny() {
        // Because the binding is lax, children whose names the JAXB context knows come back as
        // bound objects and the rest as DOM elements.
        if (any == null) {
            any = new ArrayList<Object>();
        }
        // Returns the field itself, so changes to the list are what gets marshalled.
        return this.any;
    }

    /**
     * Gets the live map of the attributes of this element, keyed by qualified name; an attribute
     * is added by putting it in the map.
     */
    public Map<QName, String> getOtherAttributes() {
        // HashMap keeps no order, so attributes may be written back in a different order than they
        // were read.
        if (otherAttributes == null) {
            otherAttributes = new HashMap<QName, String>();
        }
        return otherAttributes;
    }

}
