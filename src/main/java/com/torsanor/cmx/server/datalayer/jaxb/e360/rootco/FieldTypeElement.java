package com.torsanor.cmx.server.datalayer.jaxb.e360.rootco;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for fieldType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="fieldType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="co" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="lookupDisplayValue" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="editable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="linkTo" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="colspan" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fieldType", propOrder = { "value" })
public class FieldTypeElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // @XmlValue maps this field to the element's text content, so it can only sit alongside
    // attributes and no child elements.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "co")
    protected String co;
    @XmlAttribute(name = "label")
    protected String label;
    // Unlike the enum-typed type attribute in the extensions config, this one is a free string and
    // is passed on unchecked.
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "lookupDisplayValue")
    protected String lookupDisplayValue;
    // Kept as a Boolean with no default, so isEditable() can return null; unboxing it into a
    // boolean throws when the attribute is absent.
    @XmlAttribute(name = "editable")
    protected Boolean editable;
    @XmlAttribute(name = "linkTo")
    protected String linkTo;
    // Here colspan is a String, but in SectionTypeElement it is an Integer, so code that copies
    // one into the other has to convert the type.
    @XmlAttribute(name = "colspan")
    protected String colspan;

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue() {
        // This is the element's text; an empty element usually reads as an empty string, while the
        // other attributes read as null when absent.
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the co property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCo() {
        return co;
    }

    /**
     * Sets the value of the co property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCo(String value) {
        this.co = value;
    }

    /**
     * Gets the value of the label property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the lookupDisplayValue property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLookupDisplayValue() {
        return lookupDisplayValue;
    }

    /**
     * Sets the value of the lookupDisplayValue property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLookupDisplayValue(String value) {
        this.lookupDisplayValue = value;
    }

    /**
     * Gets the value of the editable property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isEditable() {
        return editable;
    }

    /**
     * Sets the value of the editable property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setEditable(Boolean value) {
        this.editable = value;
    }

    /**
     * Gets the value of the linkTo property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLinkTo() {
        return linkTo;
    }

    /**
     * Sets the value of the linkTo property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLinkTo(String value) {
        this.linkTo = value;
    }

    /**
     * Gets the value of the colspan property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getColspan() {
        return colspan;
    }

    /**
     * Sets the value of the colspan property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setColspan(String value) {
        this.colspan = value;
    }

}
