/*
 * Abstract base for reference XML types: a repeatable logicalConstraint child list plus name,
 * label, object, constraint and required attributes. @XmlSeeAlso registers ReferenceOneElement, so
 * a JAXB context built from this class also knows the concrete subtype. Subclasses append their
 * own child elements after logicalConstraint.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Reference", propOrder = {
    "logicalConstraint"
})
@XmlSeeAlso({
    ReferenceOneElement.class
})
public abstract class ReferenceElement
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // Created lazily by its getter and has no setter; callers add or remove constraints on the
    // returned live list.
    protected List<LogicalConstraintElement> logicalConstraint;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "object")
    protected String object;
    @XmlAttribute(name = "constraint")
    protected String constraint;
    @XmlAttribute(name = "required")
    protected Boolean required;

    public List<LogicalConstraintElement> getLogicalConstraint() {
        if (logicalConstraint == null) {
            logicalConstraint = new ArrayList<LogicalConstraintElement>();
        }
        return this.logicalConstraint;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getObject() {
        return object;
    }
    
    public void setObject(String value) {
        this.object = value;
    }

    public String getConstraint() {
        return constraint;
    }
    
    public void setConstraint(String value) {
        this.constraint = value;
    }

    // Returns the boxed attribute unchanged, so it is null when required is absent; unboxing it
    // directly into a boolean would throw NullPointerException.
    public Boolean isRequired() {
        return required;
    }

    public void setRequired(Boolean value) {
        this.required = value;
    }

}
