package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Mirrors BE2XMLElement, with source in place of target and an added exposeAsService flag.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XML2BE")
public class XML2BEElement
    extends CVMappingElement implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "be")
    protected String be;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "uri")
    protected String uri;
    /**
     * Holds a source attribute; BE2XMLElement carries target in this position.
     */
    @XmlAttribute(name = "source")
    protected String source;
    /**
     * Boxed so that an absent attribute is kept as null and is not written back on marshal.
     */
    @XmlAttribute(name = "exposeAsService")
    protected Boolean exposeAsService;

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
     * Gets the value of the exposeAsService property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isExposeAsService() {
        // An absent flag reads as false; call setExposeAsService(null) to drop the attribute
        // again.
        if (exposeAsService == null) {
            return false;
        } else {
            return exposeAsService;
        }
    }

    /**
     * Sets the value of the exposeAsService property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setExposeAsService(Boolean value) {
        this.exposeAsService = value;
    }

}
