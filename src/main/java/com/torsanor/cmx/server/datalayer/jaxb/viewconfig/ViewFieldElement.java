/*
 * Maps one field of a view node. Its two child elements, a dependency and a list of default
 * values, reuse types from the meta-configuration package. Its attributes give the name, type,
 * uri, label, size limits, flags and display format. Fields are bound directly, so the getters and
 * setters serve only Java callers.
 */
package com.torsanor.cmx.server.datalayer.jaxb.viewconfig;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DefaultValueElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DependsOnElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewField", propOrder = {
    "dependsOn",
    "defaultValue"
})
public class ViewFieldElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Overrides the package namespace, so in the XML dependsOn and defaultValue must carry the
    // meta-configuration namespace, not the view-configuration one.
    @XmlElement(namespace = "http://www.valmeto.com/mdm/meta-configuration")
    protected DependsOnElement dependsOn;
    @XmlElement(namespace = "http://www.valmeto.com/mdm/meta-configuration")
    protected List<DefaultValueElement> defaultValue;
    // Only name is required. Every other attribute is a reference type and stays null when the
    // attribute is absent, so callers must tell null apart from zero, false or an empty string.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "uri")
    protected String uri;
    @XmlAttribute(name = "label")
    protected String label;
    // length, totalDigits and fractionDigits are read as whole numbers; an absent attribute leaves
    // null rather than 0.
    @XmlAttribute(name = "length")
    protected Integer length;
    @XmlAttribute(name = "totalDigits")
    protected Integer totalDigits;
    @XmlAttribute(name = "fractionDigits")
    protected Integer fractionDigits;
    @XmlAttribute(name = "readOnly")
    protected Boolean readOnly;
    @XmlAttribute(name = "required")
    protected Boolean required;
    @XmlAttribute(name = "displayFormat")
    protected String displayFormat;

    public DependsOnElement getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(DependsOnElement value) {
        this.dependsOn = value;
    }

    // Creates the list on first use and returns the live instance; with no setter, defaults are
    // added through it, and a field without defaults reports an empty list.
    public List<DefaultValueElement> getDefaultValue() {
        if (defaultValue == null) {
            defaultValue = new ArrayList<DefaultValueElement>();
        }
        return this.defaultValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String value) {
        this.uri = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer value) {
        this.length = value;
    }

    public Integer getTotalDigits() {
        return totalDigits;
    }

    public void setTotalDigits(Integer value) {
        this.totalDigits = value;
    }

    public Integer getFractionDigits() {
        return fractionDigits;
    }

    public void setFractionDigits(Integer value) {
        this.fractionDigits = value;
    }

    // Uses the is prefix but returns a Boolean wrapper that is null when the attribute is absent,
    // so unboxing it straight into a boolean throws a NullPointerException.
    public Boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean value) {
        this.readOnly = value;
    }

    public Boolean isRequired() {
        return required;
    }

    public void setRequired(Boolean value) {
        this.required = value;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(String value) {
        this.displayFormat = value;
    }

}
