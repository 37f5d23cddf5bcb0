package com.torsanor.cmx.server.datalayer.jaxb.taskconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element of the task configuration.
 * 
 * <p>Java class for TaskConfiguration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TaskConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.valmeto.com/mdm/task-configuration}taskType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/task-configuration}trigger" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/task-configuration}taskTemplate" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="adminGroup" type="{http://www.w3.org/2001/XMLSchema}string" default="abAdmin" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" default="TaskAdministratorRole" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskConfiguration", propOrder = {
    "taskType",
    "trigger",
    "taskTemplate"
})
public class TaskConfigurationElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // The three lists must keep the propOrder sequence taskType, trigger, taskTemplate;
    // marshalling writes all taskType elements first.
    protected List<TaskTypeElement> taskType;
    protected List<TriggerElement> trigger;
    protected List<TaskTemplateElement> taskTemplate;
    // Stored raw so that an absent attribute stays null and is left out on marshal, while the
    // getter reports the schema default.
    @XmlAttribute(name = "adminGroup")
    protected String adminGroup;
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Gets the value of the taskType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the taskType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTaskType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskTypeElement }
     * 
     * 
     */
    public List<TaskTypeElement> getTaskType() {
        if (taskType == null) {
            taskType = new ArrayList<TaskTypeElement>();
        }
        return this.taskType;
    }

    /**
     * Gets the value of the trigger property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the trigger property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTrigger().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TriggerElement }
     * 
     * 
     */
    public List<TriggerElement> getTrigger() {
        if (trigger == null) {
            trigger = new ArrayList<TriggerElement>();
        }
        return this.trigger;
    }

    /**
     * Gets the value of the taskTemplate property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the taskTemplate property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTaskTemplate().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaskTemplateElement }
     * 
     * 
     */
    public List<TaskTemplateElement> getTaskTemplate() {
        if (taskTemplate == null) {
            taskTemplate = new ArrayList<TaskTemplateElement>();
        }
        return this.taskTemplate;
    }

    /**
     * Gets the value of the adminGroup property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAdminGroup() {
        // The schema default is applied on read only; the field itself stays null, so marshalling
        // does not write abAdmin back out.
        if (adminGroup == null) {
            return "abAdmin";
        } else {
            return adminGroup;
        }
    }

    /**
     * Sets the value of the adminGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAdminGroup(String value) {
        // Passing null restores the default seen by the getter and removes the attribute from
        // output.
        this.adminGroup = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        // The default is returned without being stored, so getName() never returns null, but the
        // marshalled XML still has no name attribute.
        if (name == null) {
            return "TaskAdministratorRole";
        } else {
            return name;
        }
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        // Passing null restores TaskAdministratorRole as the value read back.
        this.name = value;
    }

}
