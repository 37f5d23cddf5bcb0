/*
 * Holds one logical constraint as three optional XML attributes, each an enum, which JAXB reads
 * and writes straight through the fields. A missing type or event attribute stays null, while a
 * missing action reads as IGNORE.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogicalConstraint")
public class LogicalConstraintElement
        implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "type")
    protected LogicalConstraintTypeElement type;
    @XmlAttribute(name = "event")
    protected DataChangeEventElement event;
    @XmlAttribute(name = "action")
    protected EnforcementActionElement action;

    public LogicalConstraintTypeElement getType() {
        return type;
    }
    
    public void setType(LogicalConstraintTypeElement value) {
        this.type = value;
    }

    public DataChangeEventElement getEvent() {
        return event;
    }
    
    public void setEvent(DataChangeEventElement value) {
        this.event = value;
    }

    public EnforcementActionElement getAction() {
        // An absent action attribute is reported as IGNORE, but the field stays null, so
        // marshalling still leaves the attribute out.
        if (action == null) {
            return EnforcementActionElement.IGNORE;
        }
        return action;
    }
    
    public void setAction(EnforcementActionElement value) {
        this.action = value;
    }

}
