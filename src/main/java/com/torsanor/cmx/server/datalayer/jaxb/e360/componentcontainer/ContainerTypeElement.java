package com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for containerType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "containerType", propOrder = {
    "component"
})
public class ContainerTypeElement implements Serializable {

    // Bumping this constant makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // With field access, this list binds to repeated component child elements in document order.
    // It stays null until first accessed or unmarshalled.
    protected List<ComponentTypeElement> component;
    @XmlAttribute(name = "containerId")
    protected String containerId;

    /**
     * Gets the value of the component property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the component property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getComponent().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ComponentTypeElement }
     * 
     * 
     */
    public List<ComponentTypeElement> getComponent() {
        // Lazy creation means the getter never returns null, and changes made to the returned list
        // are what gets marshalled.
        if (component == null) {
            component = new ArrayList<ComponentTypeElement>();
        }
        return this.component;
    }

    /**
     * Gets the value of the containerId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContainerId() {
        return containerId;
    }

    /**
     * Sets the value of the containerId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContainerId(String value) {
        this.containerId = value;
    }

}
