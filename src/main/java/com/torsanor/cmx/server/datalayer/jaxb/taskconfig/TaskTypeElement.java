/*
 * Holds one task type as bound by JAXB from XML: fields map directly, role children come before
 * taskActionConfig children, and comment, attachment, name and label are read from attributes.
 * Both lists start null and are created empty on their first get call. That call returns the live
 * list itself, so callers add entries through the getter, since no list setter exists. Scalar
 * attributes use plain getters and setters with no checks, so an absent attribute reads back as
 * null.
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
@XmlType(name = "TaskType", propOrder = {
    "role",
    "taskActionConfig"
})
public class TaskTypeElement implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<RoleElement> role;
    protected List<TaskActionConfigElement> taskActionConfig;
    @XmlAttribute(name = "comment")
    protected CommentRelevancyElement comment;
    @XmlAttribute(name = "attachment")
    protected AttachmentRelevancyElement attachment;
    // required = true only marks the attribute in the JAXB mapping; setName still accepts null.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;

    public List<RoleElement> getRole() {
        if (role == null) {
            role = new ArrayList<RoleElement>();
        }
        return this.role;
    }

    public List<TaskActionConfigElement> getTaskActionConfig() {
        if (taskActionConfig == null) {
            taskActionConfig = new ArrayList<TaskActionConfigElement>();
        }
        return this.taskActionConfig;
    }

    public CommentRelevancyElement getComment() {
        return comment;
    }

    public void setComment(CommentRelevancyElement value) {
        this.comment = value;
    }

    public AttachmentRelevancyElement getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentRelevancyElement value) {
        this.attachment = value;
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
}
