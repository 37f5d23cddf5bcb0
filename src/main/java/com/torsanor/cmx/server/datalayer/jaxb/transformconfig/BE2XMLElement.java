package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlType has no propOrder here, so the inherited transformation and group children keep the order
 * of the parent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BE2XML")
public class BE2XMLElement
    extends CVMappingElement implements Serializable
{

    /**
     * Each subclass keeps its own serialVersionUID value, apart from the superclass value.
     */
    private final static long serialVersionUID = 1L;
    /**
     * The be, type, uri and target attributes are all optional and stay null when absent.
     */
    @XmlAttribute(name = "be")
    protected String be;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "uri")
    protected String uri;
    /**
     * Holds a target attribute; XML2BEElement uses source for the same position instead.
     */
    @XmlAttribute(name = "target")
    protected String target;

    /**
     * Gets the value of the be property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBe() {
        return be;
    }

    /**
     * Sets the value of the be property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBe(String value) {
        this.be = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the uri property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets the value of the uri property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUri(String value) {
        this.uri = value;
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
        this.target = value;
    }

}
