package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Field complex type: a field of a composite object node bound to a column of the
 * node's hub object, with optional default values and, through FilterableElement, a filter.
 *
 * <pre>
 * &lt;complexType name="Field">
 *   &lt;complexContent>
 *     &lt;extension base="Filterable">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.valmeto.com/mdm/meta-configuration}defaultValue" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="column" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="uri" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="readOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="displayFormat" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Field", propOrder = { "defaultValue" })
public class FieldElement
    extends FilterableElement
    implements Serializable
{

    // Kept fixed so serialized instances stay readable; changing it makes earlier serialized forms
    // fail to deserialize.
    private static final long serialVersionUID = 1L;
    // Child defaultValue elements must be in the meta-configuration namespace; unqualified ones
    // are not bound and are silently dropped on unmarshalling.
    @XmlElement(namespace = "http://www.valmeto.com/mdm/meta-configuration")
    protected List<DefaultValueElement> defaultValue;
    // Each string attribute stays null when absent from the document and is omitted on marshalling
    // while null.
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "column")
    protected String column;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "uri")
    protected String uri;
    @XmlAttribute(name = "label")
    protected String label;
    // Absent attributes stay null, so "not set" can be told apart from false.
    @XmlAttribute(name = "readOnly")
    protected Boolean readOnly;
    @XmlAttribute(name = "required")
    protected Boolean required;
    @XmlAttribute(name = "displayFormat")
    protected String displayFormat;

    /**
     * Gets the live list of default values, created on first access; there is no setter.
     */
    public List<DefaultValueElement> getDefaultValue() {
        // The list is filled through the field when unmarshalled, so it stays null when no
        // defaultValue element is present until first read here.
        if (defaultValue == null) {
            defaultValue = new ArrayList<DefaultValueElement>();
        }
        // Returns the field itself, so adding to or removing from the list changes what is
        // marshalled.
        return this.defaultValue;
    }

    /** Gets the value of the name property. */
    public String getName() {
        return name;
    }

    /** Sets the value of the name property. */
    public void setName(String value) {
        this.name = value;
    }

    /** Gets the value of the column property. */
    public String getColumn() {
        return column;
    }

    /** Sets the value of the column property. */
    public void setColumn(String value) {
        this.column = value;
    }

    /** Gets the value of the type property. */
    public String getType() {
        return type;
    }

    /** Sets the value of the type property. */
    public void setType(String value) {
        this.type = value;
    }

    /** Gets the value of the uri property. */
    public String getUri() {
        return uri;
    }

    /** Sets the value of the uri property. */
    public void setUri(String value) {
        this.uri = value;
    }

    /** Gets the value of the label property. */
    public String getLabel() {
        return label;
    }

    /** Sets the value of the label property. */
    public void setLabel(String value) {
        this.label = value;
    }

    /** Gets the value of the readOnly property; null when the attribute is absent. */
    public Boolean isReadOnly() {
        // May be null, so callers must check before unboxing; a null readOnly is not the same as
        // false.
        return readOnly;
    }

    /** Sets the value of the readOnly property. */
    public void setReadOnly(Boolean value) {
        // Setting null removes the attribute when marshalled, rather than writing false.
        this.readOnly = value;
    }

    /** Gets the value of the required property; null when the attribute is absent. */
    public Boolean isRequired() {
        // May be null, so callers must check before unboxing; a null required is not the same as
        // false.
        return required;
    }

    /** Sets the value of the required property. */
    public void setRequired(Boolean value) {
        // Setting null removes the attribute when marshalled, rather than writing false.
        this.required = value;
    }

    /** Gets the value of the displayFormat property. */
    public String getDisplayFormat() {
        return displayFormat;
    }

    /** Sets the value of the displayFormat property. */
    public void setDisplayFormat(String value) {
        this.displayFormat = value;
    }

}
