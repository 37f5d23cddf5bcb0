/*
 * Holds one trigger bound by JAXB: an optional startWorkflow child, then event and role children,
 * plus a name attribute marked required. The two lists are created empty on first get and returned
 * live; startWorkflow stays null until it is set or unmarshalled.
 */
package com.torsanor.cmx.server.datalayer.jaxb.taskconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Trigger", propOrder = {
    "startWorkflow",
    "event",
    "role"
})
public class TriggerElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // A single element, not a list, so getStartWorkflow returns null when the XML has none.
    protected StartWorkflowElement startWorkflow;
    protected List<EventElement> event;
    protected List<RoleElement> role;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public StartWorkflowElement getStartWorkflow() {
        return startWorkflow;
    }

    public void setStartWorkflow(StartWorkflowElement value) {
        this.startWorkflow = value;
    }

    public List<EventElement> getEvent() {
        if (event == null) {
            event = new ArrayList<EventElement>();
        }
        return this.event;
    }

    public List<RoleElement> getRole() {
        if (role == null) {
            role = new ArrayList<RoleElement>();
        }
        return this.role;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
