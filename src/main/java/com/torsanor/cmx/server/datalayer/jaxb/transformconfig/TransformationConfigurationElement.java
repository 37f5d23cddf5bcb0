package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * The one list field keeps every mapping in document order, whatever their kinds are mixed as.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransformationConfiguration", propOrder = {
    "co2ViewOrView2CoOrCo2Co"
})
public class TransformationConfigurationElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // The element name picks the subclass on read, and the runtime class picks the name on write;
    // a CVMappingElement that is not one of these five types has no name.
    @XmlElements({
        @XmlElement(name = "co2view", type = CO2ViewElement.class),
        @XmlElement(name = "view2co", type = View2COElement.class),
        @XmlElement(name = "co2co", type = CO2COElement.class),
        @XmlElement(name = "xml2be", type = XML2BEElement.class),
        @XmlElement(name = "be2xml", type = BE2XMLElement.class)
    })
    protected List<CVMappingElement> co2ViewOrView2CoOrCo2Co;
    // Stored boxed, so an absent attribute can be told apart from an explicit 0 only through the
    // field.
    @XmlAttribute(name = "version")
    protected Integer version;

    /**
     * Gets the value of the co2ViewOrView2CoOrCo2Co property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the co2ViewOrView2CoOrCo2Co property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCo2ViewOrView2CoOrCo2Co().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CVMappingElement }
     * 
     * 
     */
    public List<CVMappingElement> getCo2ViewOrView2CoOrCo2Co() {
        // Never returns null; add mappings of any listed subclass to this live list.
        if (co2ViewOrView2CoOrCo2Co == null) {
            co2ViewOrView2CoOrCo2Co = new ArrayList<CVMappingElement>();
        }
        return this.co2ViewOrView2CoOrCo2Co;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getVersion() {
        // An absent version reads as 0, so getVersion() cannot tell a missing version from
        // version="0".
        if (version == null) {
            return 0;
        } else {
            return version;
        }
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setVersion(Integer value) {
        this.version = value;
    }

}
