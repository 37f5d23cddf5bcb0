package com.torsanor.cmx.server.datalayer.jaxb.taskconfig;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the generated package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * All four root element names share one namespace, which must stay equal to this package's
     * XmlSchema namespace.
     */
    private final static QName _TaskConfiguration_QNAME = new QName("http://www.valmeto.com/mdm/task-configuration", "taskConfiguration");
    private final static QName _TaskType_QNAME = new QName("http://www.valmeto.com/mdm/task-configuration", "taskType");
    private final static QName _Trigger_QNAME = new QName("http://www.valmeto.com/mdm/task-configuration", "trigger");
    private final static QName _TaskTemplate_QNAME = new QName("http://www.valmeto.com/mdm/task-configuration", "taskTemplate");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.torsanor.cmx.server.datalayer.jaxb.taskconfig
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TaskActionConfigElement }
     * 
     */
    public TaskActionConfigElement createTaskActionConfigElement() {
        return new TaskActionConfigElement();
    }

    /**
     * Create an instance of {@link TaskConfigurationElement }
     * 
     */
    public TaskConfigurationElement createTaskConfigurationElement() {
        return new TaskConfigurationElement();
    }

    /**
     * Create an instance of {@link TaskTypeElement }
     * 
     */
    public TaskTypeElement createTaskTypeElement() {
        return new TaskTypeElement();
    }

    /**
     * Create an instance of {@link TriggerElement }
     * 
     */
    public TriggerElement createTriggerElement() {
        return new TriggerElement();
    }

    /**
     * Create an instance of {@link TaskTemplateElement }
     * 
     */
    public TaskTemplateElement createTaskTemplateElement() {
        return new TaskTemplateElement();
    }

    /**
     * Create an instance of {@link BusinessEntityElement }
     * 
     */
    public BusinessEntityElement createBusinessEntityElement() {
        return new BusinessEntityElement();
    }

    /**
     * Create an instance of {@link RoleElement }
     * 
     */
    public RoleElement createRoleElement() {
        return new RoleElement();
    }

    /**
     * Create an instance of {@link EventElement }
     * 
     */
    public EventElement createEventElement() {
        return new EventElement();
    }

    /**
     * Create an instance of {@link StartWorkflowElement }
     * 
     */
    public StartWorkflowElement createStartWorkflowElement() {
        return new StartWorkflowElement();
    }

    /**
     * Create an instance of {@link HierarchyElement }
     * 
     */
    public HierarchyElement createHierarchyElement() {
        return new HierarchyElement();
    }

    /**
     * Create an instance of {@link TaskActionConfigElement.Entity }
     * 
     */
    public TaskActionConfigElement.Entity createTaskActionConfigElementEntity() {
        // The nested types are anonymous in the schema, so they have no JAXBElement wrapper and
        // exist only inside a TaskActionConfigElement list.
        return new TaskActionConfigElement.Entity();
    }

    /**
     * Create an instance of {@link TaskActionConfigElement.Hierarchy }
     * 
     */
    public TaskActionConfigElement.Hierarchy createTaskActionConfigElementHierarchy() {
        return new TaskActionConfigElement.Hierarchy();
    }

    /**
     * Create an instance of {@link TaskActionConfigElement.Role }
     * 
     */
    public TaskActionConfigElement.Role createTaskActionConfigElementRole() {
        return new TaskActionConfigElement.Role();
    }

    /**
     * Create an instance of {@link TaskActionConfigElement.Action }
     * 
     */
    public TaskActionConfigElement.Action createTaskActionConfigElementAction() {
        return new TaskActionConfigElement.Action();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TaskConfigurationElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/task-configuration", name = "taskConfiguration")
    public JAXBElement<TaskConfigurationElement> createTaskConfiguration(TaskConfigurationElement value) {
        // These four global elements are the only roots this factory can wrap; the other types
        // appear only nested, or are bound by reference from other types.
        return new JAXBElement<TaskConfigurationElement>(_TaskConfiguration_QNAME, TaskConfigurationElement.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TaskTypeElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/task-configuration", name = "taskType")
    public JAXBElement<TaskTypeElement> createTaskType(TaskTypeElement value) {
        // The null scope marks a global declaration, which lets the element be referenced by name,
        // as the TaskConfiguration sequence does.
        return new JAXBElement<TaskTypeElement>(_TaskType_QNAME, TaskTypeElement.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TriggerElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/task-configuration", name = "trigger")
    public JAXBElement<TriggerElement> createTrigger(TriggerElement value) {
        return new JAXBElement<TriggerElement>(_Trigger_QNAME, TriggerElement.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TaskTemplateElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/task-configuration", name = "taskTemplate")
    public JAXBElement<TaskTemplateElement> createTaskTemplate(TaskTemplateElement value) {
        return new JAXBElement<TaskTemplateElement>(_TaskTemplate_QNAME, TaskTemplateElement.class, null, value);
    }

}
