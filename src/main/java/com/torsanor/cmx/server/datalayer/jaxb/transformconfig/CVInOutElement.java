package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An input or output of a transformation: a named port bound either to a field path, to a fixed
 * value, or to null through the nullValue flag.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CVInOut")
public class CVInOutElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * All four attributes are optional and stay null when absent; nothing here keeps field, value
     * and nullValue from being set together.
     */
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "field")
    protected String field;
    /**
     * The fixed value is kept as text; nothing here converts it to any other type.
     */
    @XmlAttribute(name = "value")
    protected String value;
    // Kept as the attribute was read, so an absent flag stays null; isNullValue reads it as false.
    @XmlAttribute(name = "nullValue")
    protected Boolean nullValue;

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
     * Gets the value of the field property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getField() {
        return field;
    }

    /**
     * Sets the value of the field property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setField(String value) {
        this.field = value;
    }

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
     * Gets the value of the nullValue property; an absent attribute reads as false.
     */
    public boolean isNullValue() {
        // The null check comes first because unboxing a null Boolean throws NullPointerException.
        if (nullValue == null) {
            return false;
        } else {
            return nullValue;
        }
    }

    /**
     * Sets the value of the nullValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setNullValue(Boolean value) {
        // Passing null makes the flag absent again, so isNullValue reads false and the attribute
        // is left out on marshalling.
        this.nullValue = value;
    }

}
