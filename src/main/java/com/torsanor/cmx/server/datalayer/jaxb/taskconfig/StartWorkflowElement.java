package com.torsanor.cmx.server.datalayer.jaxb.taskconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for StartWorkflow complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="StartWorkflow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="process" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="taskKind" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="taskTemplate" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="firstTaskType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="comment" type="{http://www.valmeto.com/mdm/task-configuration}CommentRelevancy" />
 *       &lt;attribute name="attachment" type="{http://www.valmeto.com/mdm/task-configuration}AttachmentRelevancy" />
 *       &lt;attribute name="startAsDraft" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StartWorkflow")
public class StartWorkflowElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * These three attributes are required by the schema, but nothing here enforces them; a null
     * field is left out of marshalled output.
     */
    @XmlAttribute(name = "process", required = true)
    protected String process;
    @XmlAttribute(name = "taskKind", required = true)
    protected String taskKind;
    @XmlAttribute(name = "taskTemplate", required = true)
    protected String taskTemplate;
    /**
     * Optional; null when absent, with no default supplied in this class.
     */
    @XmlAttribute(name = "firstTaskType")
    protected String firstTaskType;
    /**
     * An attribute value outside the enum constants, for example "optional" in lower case, cannot
     * bind to the enum.
     */
    @XmlAttribute(name = "comment")
    protected CommentRelevancyElement comment;
    @XmlAttribute(name = "attachment")
    protected AttachmentRelevancyElement attachment;
    /**
     * Boxed so that an absent attribute (null) stays distinct from an explicit false; callers must
     * null check before unboxing.
     */
    @XmlAttribute(name = "startAsDraft")
    protected Boolean startAsDraft;

    /**
     * Gets the value of the process property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcess() {
        return process;
    }

    /**
     * Sets the value of the process property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcess(String value) {
        this.process = value;
    }

    /**
     * Gets the value of the taskKind property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskKind() {
        return taskKind;
    }

    /**
     * Sets the value of the taskKind property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskKind(String value) {
        this.taskKind = value;
    }

    /**
     * Gets the value of the taskTemplate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskTemplate() {
        return taskTemplate;
    }

    /**
     * Sets the value of the taskTemplate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskTemplate(String value) {
        this.taskTemplate = value;
    }

    /**
     * Gets the value of the firstTaskType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFirstTaskType() {
        return firstTaskType;
    }

    /**
     * Sets the value of the firstTaskType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFirstTaskType(String value) {
        this.firstTaskType = value;
    }

    /**
     * Gets the value of the comment property.
     * 
     * @return
     *     possible object is
     *     {@link CommentRelevancyElement }
     *     
     */
    public CommentRelevancyElement getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *     allowed object is
     *     {@link CommentRelevancyElement }
     *     
     */
    public void setComment(CommentRelevancyElement value) {
        this.comment = value;
    }

    /**
     * Gets the value of the attachment property.
     * 
     * @return
     *     possible object is
     *     {@link AttachmentRelevancyElement }
     *     
     */
    public AttachmentRelevancyElement getAttachment() {
        return attachment;
    }

    /**
     * Sets the value of the attachment property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttachmentRelevancyElement }
     *     
     */
    public void setAttachment(AttachmentRelevancyElement value) {
        this.attachment = value;
    }

    /**
     * Gets the value of the startAsDraft property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isStartAsDraft() {
        return startAsDraft;
    }

    /**
     * Sets the value of the startAsDraft property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setStartAsDraft(Boolean value) {
        this.startAsDraft = value;
    }

}
