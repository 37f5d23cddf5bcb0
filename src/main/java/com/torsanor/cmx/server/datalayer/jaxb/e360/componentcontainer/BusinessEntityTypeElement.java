package com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for businessEntityType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "businessEntityType", propOrder = {
    "value"
})
public class BusinessEntityTypeElement implements Serializable {
	
	// Bumping this constant makes previously serialized instances fail to deserialize with an
	// InvalidClassException.
	private final static long serialVersionUID = 1L;
	// The element's text content binds here, while entityState and view come from attributes. A
	// type with an XmlValue field may not also bind child elements.
	@XmlValue
    protected String value;
    // Attributes left out of the XML stay null after unmarshalling, and null attributes are not
    // written on marshalling.
    @XmlAttribute(name = "entityState")
    protected String entityState;
    @XmlAttribute(name = "view")
    protected String view;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the entityState property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEntityState() {
        return entityState;
    }

    /**
     * Sets the value of the entityState property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEntityState(String value) {
        this.entityState = value;
    }

    /**
     * Gets the value of the view property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getView() {
        return view;
    }

    /**
     * Sets the value of the view property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setView(String value) {
        this.view = value;
    }

}
