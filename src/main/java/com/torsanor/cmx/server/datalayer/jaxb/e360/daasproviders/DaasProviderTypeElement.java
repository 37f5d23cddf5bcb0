package com.torsanor.cmx.server.datalayer.jaxb.e360.daasproviders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for daasProviderType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "daasProviderType", propOrder = {
    "displayField"
})
public class DaasProviderTypeElement implements Serializable{

    // Bumping this constant makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // With field access, this list binds to repeated displayField child elements. It stays null
    // until first accessed or unmarshalled.
    protected List<DisplayFieldTypeElement> displayField;
    @XmlAttribute(name = "name")
    protected String name;
    // Read and search are kept as raw Strings, so no boolean or other parsing happens at bind
    // time. A missing attribute leaves them null.
    @XmlAttribute(name = "read")
    protected String read;
    @XmlAttribute(name = "search")
    protected String search;

    /**
     * Gets the value of the displayField property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the displayField property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDisplayField().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DisplayFieldTypeElement }
     * 
     * 
     */
    public List<DisplayFieldTypeElement> getDisplayField() {
        // Lazy creation means the getter never returns null, and additions made through it are
        // marshalled.
        if (displayField == null) {
            displayField = new ArrayList<DisplayFieldTypeElement>();
        }
        return this.displayField;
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
     * Gets the value of the read property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRead() {
        return read;
    }

    /**
     * Sets the value of the read property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRead(String value) {
        this.read = value;
    }

    /**
     * Gets the value of the search property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSearch() {
        return search;
    }

    /**
     * Sets the value of the search property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSearch(String value) {
        this.search = value;
    }

}
