/*
 * Binds a Relationship XML type: CompositeElement content plus from and to child elements, and
 * attributes for state management, direction, color and relTypeField. Two getters supply defaults
 * for absent attributes while leaving the fields null, so those defaults are not written back when
 * marshalling.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Relationship", propOrder = {
    "from",
    "to"
})
public class RelationshipElement
        extends CompositeElement
        implements Serializable {

    private static final long serialVersionUID = 1L;
    // Children bound by field name; propOrder requires from before to, and either is null when its
    // element is missing.
    protected FromElement from;
    protected ToElement to;
    @XmlAttribute(name = "stateManagementEnabled")
    protected Boolean stateManagementEnabled;
    @XmlAttribute(name = "direction")
    protected DirectionElement direction;
    // Kept as the raw attribute text; no format is checked here.
    @XmlAttribute(name = "color")
    protected String color;
    @XmlAttribute(name = "relTypeField")
    protected String relTypeField;

    public FromElement getFrom() {
        return from;
    }

    public void setFrom(FromElement value) {
        this.from = value;
    }

    public ToElement getTo() {
        return to;
    }

    public void setTo(ToElement value) {
        this.to = value;
    }

    public boolean isStateManagementEnabled() {
        // An absent attribute reads as false, the same rule LookupElement uses.
        if (stateManagementEnabled == null) {
            return false;
        } else {
            return stateManagementEnabled;
        }
    }

    public void setStateManagementEnabled(Boolean value) {
        this.stateManagementEnabled = value;
    }

    public DirectionElement getDirection() {
        // An absent direction reads as BI_DIRECTIONAL, so this getter never returns null.
        if (direction == null) {
            return DirectionElement.BI_DIRECTIONAL;
        } else {
            return direction;
        }
    }

    public void setDirection(DirectionElement value) {
        this.direction = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String value) {
        this.color = value;
    }

    public String getRelTypeField() {
        return relTypeField;
    }

    public void setRelTypeField(String value) {
        this.relTypeField = value;
    }

}
