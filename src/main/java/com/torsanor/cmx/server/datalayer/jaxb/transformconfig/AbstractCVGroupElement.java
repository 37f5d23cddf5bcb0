package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Transformation elements are written before group elements, whatever order they had in the source
 * document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractCVGroup", propOrder = {
    "transformation",
    "group"
})
@XmlSeeAlso({
    // Registers the subclasses with the context so that their types are known when this class is
    // bound.
    CVGroupElement.class,
    CVMappingElement.class
})
public class AbstractCVGroupElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Holds the transformation steps of this group; it stays null until the document or
    // getTransformation fills it.
    protected List<CVTransformationElement> transformation;
    // Groups nest recursively, because a group holds more CVGroupElement children.
    protected List<CVGroupElement> group;
    // An optional attribute, so this stays null when absent.
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Gets the value of the transformation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the transformation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTransformation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CVTransformationElement }
     * 
     * 
     */
    public List<CVTransformationElement> getTransformation() {
        // Lazy creation means an empty list and an absent element look the same to callers.
        if (transformation == null) {
            transformation = new ArrayList<CVTransformationElement>();
        }
        return this.transformation;
    }

    /**
     * Gets the value of the group property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the group property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVGroupElement }
     * 
     * 
     * 
     */
    public List<CVGroupElement> getGroup() {
        // The same lazy creation applies to group, so it never returns null.
        if (group == null) {
            group = new ArrayList<CVGroupElement>();
        }
        return this.group;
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
