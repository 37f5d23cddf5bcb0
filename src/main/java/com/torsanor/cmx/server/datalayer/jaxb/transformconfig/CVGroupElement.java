package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A nested group of transformations, mapping a source path to a target path; its transformations
 * and sub-groups come from AbstractCVGroupElement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CVGroup")
public class CVGroupElement
    extends AbstractCVGroupElement
    implements Serializable
{

    /**
     * Kept at 1 so copies serialized earlier still deserialize; changing it makes every earlier
     * serialized form unreadable.
     */
    private final static long serialVersionUID = 1L;
    // Both attributes are optional, so each stays null when absent.
    @XmlAttribute(name = "source")
    protected String source;
    /**
     * Source and target are independent: either may be set without the other, and neither path is
     * checked here.
     */
    @XmlAttribute(name = "target")
    protected String target;

    /**
     * Gets the value of the source property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSource(String value) {
        this.source = value;
    }

    /**
     * Gets the value of the target property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTarget(String value) {
        // Stored as given; a null target is left out of marshalled output.
        this.target = value;
    }

}
