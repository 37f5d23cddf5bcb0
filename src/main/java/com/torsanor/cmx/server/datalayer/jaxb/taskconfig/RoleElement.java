package com.torsanor.cmx.server.datalayer.jaxb.taskconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Role complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="Role">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.valmeto.com/mdm/task-configuration}businessEntity" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/task-configuration}hierarchy" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Role", propOrder = {
    "businessEntity",
    "hierarchy"
})
public class RoleElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Filled from elements referenced by global name, so each entry is a businessEntity element in
    // the task configuration namespace.
    protected List<BusinessEntityElement> businessEntity;
    protected List<HierarchyElement> hierarchy;
    // Required by the schema, but plain Java allows null here; marshalling with a null name writes
    // no attribute and yields XML that fails schema validation.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the businessEntity property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the businessEntity property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBusinessEntity().add(newItem);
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
        // Lazy creation means the getter never returns null; absent and empty lists look the same
        // to callers.
        if (businessEntity == null) {
            businessEntity = new ArrayList<BusinessEntityElement>();
        }
        return this.businessEntity;
    }

    /**
     * Gets the value of the hierarchy property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the hierarchy property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHierarchy().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link HierarchyElement }
     * 
     * 
     */
    public List<HierarchyElement> getHierarchy() {
        // Same lazy creation as businessEntity; this list holds the globally declared
        // HierarchyElement, not TaskActionConfigElement.Hierarchy.
        if (hierarchy == null) {
            hierarchy = new ArrayList<HierarchyElement>();
        }
        return this.hierarchy;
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
