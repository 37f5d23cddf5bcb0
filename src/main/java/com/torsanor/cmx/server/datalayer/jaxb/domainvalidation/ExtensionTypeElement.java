package com.torsanor.cmx.server.datalayer.jaxb.domainvalidation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionType", propOrder = {
    "componentVersion"
})
public class ExtensionTypeElement implements Serializable {

    // Keep this constant while the serialized form stays compatible.
    private final static long serialVersionUID = 1L;

    // Each entry is a ComponentVersion child element; an extension with none leaves the field null
    // until the getter creates the list.
    @XmlElement(name = "ComponentVersion")
    protected List<ComponentVersionElement> componentVersion;
    // The name attribute identifies the extension; nothing here checks it for uniqueness or
    // presence.
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Gets the value of the componentVersion property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the componentVersion property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getComponentVersion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ComponentVersionElement }
     * 
     * 
     */
    public java.util.List<ComponentVersionElement> getComponentVersion() {
        // Lazy creation means the getter never returns null, even when the XML had no
        // ComponentVersion children.
        if (componentVersion == null) {
            componentVersion = new ArrayList<>();
        }
        return this.componentVersion;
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

}
