/*
 * Presents a StartWorkflow as seven flat virtual properties, reading and writing through its data
 * object. Five of them map one to one onto data object fields, while comment and attachment are
 * element values turned into Strings with toString on read and parsed with valueOf on write. The
 * type label "TaskWorkflow" is shared by createDataObjectDef and both PropertyNotFound throws, and
 * the repository argument is ignored.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.AttachmentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.CommentRelevancyElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;

import java.io.Serializable;

/**
 * A proxy for a task workflow start.
 * Hides the DO (particularly child elements) for the generated DataAccess class. 
 */
public class StartWorkflowProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = -528317373571354505L;
    
    private static final String PROCESS = "process";
    private static final String TASK_KIND = "taskKind";
    private static final String TASK_TEMPLATE = "taskTemplate";
    private static final String FIRST_TASK_TYPE = "firstTaskType";
    private static final String COMMENT = "comment";
    private static final String ATTACHMENT = "attachment";
    private static final String START_AS_DRAFT = "startAsDraft";

    /**
     * Final, so a proxy always wraps the same StartWorkflow; the no-argument constructor supplies
     * a new one.
     */
    private final StartWorkflow startWorkflow;

    /**
     * Default constructor
     */
    public StartWorkflowProxy() {
        this(new StartWorkflow());
    }

    /**
     * Constructor
     * @param startWorkflow the task workflow
     */
    public StartWorkflowProxy(StartWorkflow startWorkflow) {
        this.startWorkflow = startWorkflow;
    }

    public StartWorkflow getStartWorkflow() {
        return startWorkflow;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        // The data object is fetched again on each call rather than cached, so the proxy always
        // sees the StartWorkflow's current data object.
        switch (propDef.getName()) {
        case PROCESS:
            return startWorkflow.getDataObject().getProcess();

        case TASK_KIND:
            return startWorkflow.getDataObject().getTaskKind();

        case TASK_TEMPLATE:
            return startWorkflow.getDataObject().getTaskTemplate();

        case FIRST_TASK_TYPE:
            return startWorkflow.getDataObject().getFirstTaskType();

        case START_AS_DRAFT:
            return startWorkflow.getDataObject().isStartAsDraft();            
            
        case COMMENT: {
            // A missing comment element reads as null rather than as a string.
            CommentRelevancyElement comment = startWorkflow.getDataObject().getComment();
            return (comment != null) ? comment.toString() : null;
        }
            
        case ATTACHMENT: {
            AttachmentRelevancyElement attachment = startWorkflow.getDataObject().getAttachment();
            // Same null handling as comment: no element gives null.
            return (attachment != null) ? attachment.toString() : null;
        }

        default:
            throw new PropertyNotFound("TaskWorkflow", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
        case PROCESS:
            // A non-String value throws ClassCastException; null is passed to the setter
            // unchanged.
            startWorkflow.getDataObject().setProcess((String) val);
            break;

        case TASK_KIND:
            startWorkflow.getDataObject().setTaskKind((String) val);
            break;

        case TASK_TEMPLATE:
            startWorkflow.getDataObject().setTaskTemplate((String) val);
            break;

        case FIRST_TASK_TYPE:
            startWorkflow.getDataObject().setFirstTaskType((String) val);
            break;

        case START_AS_DRAFT:
            // The cast lets null through, so what null means for the draft flag is left to the
            // data object's setter.
            startWorkflow.getDataObject().setStartAsDraft((Boolean) val);
            break;
            
        case COMMENT:
            // Null is handled before valueOf so the comment element can be cleared.
            if (val == null) {
                startWorkflow.getDataObject().setComment(null);
            } else {            
                // The string must be one that valueOf accepts; a failure there propagates out of
                // setProperty instead of being reported as PropertyNotFound.
                startWorkflow.getDataObject().setComment(CommentRelevancyElement.valueOf((String) val));
            }
            break;
            
        case ATTACHMENT:
            if (val == null) {
                startWorkflow.getDataObject().setAttachment(null);
            } else {
                // Same rule as comment: null clears the element, and any other value must be
                // accepted by valueOf.
                startWorkflow.getDataObject().setAttachment(AttachmentRelevancyElement.valueOf((String) val));
            }
            break;

        default:
            throw new PropertyNotFound("TaskWorkflow", propDef.getName());
        }
    }

    /**
     * Creates and returns the virtual property definition for the proxied object.
     * 
     * @return the virtual property definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {

        // Comment and attachment are declared as String because the proxy exposes their textual
        // form, not the element types.
        MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(COMMENT, String.class),
                MrmIntrospector.createVirtualProperty(ATTACHMENT, String.class),
                MrmIntrospector.createVirtualProperty(PROCESS, String.class),
                MrmIntrospector.createVirtualProperty(TASK_KIND, String.class),
                MrmIntrospector.createVirtualProperty(TASK_TEMPLATE, String.class),
                MrmIntrospector.createVirtualProperty(FIRST_TASK_TYPE, String.class),
                MrmIntrospector.createVirtualProperty(START_AS_DRAFT, Boolean.class)
        };

        return new MrmIntrospector.DataObjectDef(StartWorkflowProxy.class, "TaskWorkflow", props);
    }
}
