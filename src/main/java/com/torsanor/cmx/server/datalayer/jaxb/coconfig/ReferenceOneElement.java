/*
 * Concrete reference type that adds an optional dependsOn child, repeatable defaultValue and
 * lookupFilter children, and a lookupDisplayField attribute. FromElement and ToElement extend it
 * and are registered through @XmlSeeAlso. RelationshipElement holds one of each.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceOne", propOrder = {
    "dependsOn",
    "defaultValue",
    "lookupFilter"
})
@XmlSeeAlso({
    FromElement.class,
    ToElement.class
})
public class ReferenceOneElement
    extends ReferenceElement
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.valmeto.com/mdm/meta-configuration")
    protected DependsOnElement dependsOn;
    @XmlElement(namespace = "http://www.valmeto.com/mdm/meta-configuration")
    protected List<DefaultValueElement> defaultValue;
    protected List<LookupFilterElement> lookupFilter;
    @XmlAttribute(name = "lookupDisplayField")
    protected String lookupDisplayField;

    public DependsOnElement getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(DependsOnElement value) {
        this.dependsOn = value;
    }

    public List<DefaultValueElement> getDefaultValue() {
        // Both list getters create an empty list on first call and return the live list. There are
        // no setters, so changes go through the returned list.
        if (defaultValue == null) {
            defaultValue = new ArrayList<DefaultValueElement>();
        }
        return this.defaultValue;
    }

    public List<LookupFilterElement> getLookupFilter() {
        if (lookupFilter == null) {
            lookupFilter = new ArrayList<LookupFilterElement>();
        }
        return this.lookupFilter;
    }

    public String getLookupDisplayField() {
        return lookupDisplayField;
    }

    public void setLookupDisplayField(String value) {
        this.lookupDisplayField = value;
    }

}
