/*
 * Exposes a TaskActionConfig through four virtual properties: name, manualReassign, comment and
 * attachment. Name goes through the config's own accessors, and manualReassign is read through the
 * config but written to its data object. Comment and attachment go through the data object and are
 * converted between element values and Strings with toString and valueOf. Unknown names throw
 * PropertyNotFound labelled "TaskActionConfig", the label createDataObjectDef registers.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.AttachmentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.CommentRelevancyElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;

import java.io.Serializable;

/**
 * A proxy for a TaskActionConfig.
 * Hides the DO (particularly child elements) for the generated DataAccess class. 
 */
public class TaskActionConfigProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = -2998692039804018808L;
    
    private static final String NAME = "name";
    private static final String COMMENT = "comment";
    private static final String ATTACHMENT = "attachment";
    private static final String MANUAL_REASSIGN = "manualReassign";

    /**
     * Final, so the proxy always wraps the same config; the no-argument constructor supplies a new
     * one.
     */
    private final TaskActionConfig taskActionConfig;

    /**
     * Default constructor
     */
    public TaskActionConfigProxy() {
        this(new TaskActionConfig());
    }

    /**
     * Constructor
     * @param taskActionConfig the action config
     */
    public TaskActionConfigProxy(TaskActionConfig taskActionConfig) {
        this.taskActionConfig = taskActionConfig;
    }

    /**
     * Also used inside both switches, so name and manualReassign reach the same wrapped object
     * that is handed back here.
     */
    public TaskActionConfig getActionConfig() {
        return taskActionConfig;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
        case NAME:
            return getActionConfig().getName();

        case MANUAL_REASSIGN:
            // Read through the config, while the write below goes to the config's data object.
            return getActionConfig().isManualReassign();

        case COMMENT: {
            CommentRelevancyElement comment = taskActionConfig.getDataObject().getComment();
            // A missing comment element reads as null rather than as a string.
            return (comment != null) ? comment.toString() : null;
        }
            
        case ATTACHMENT: {
            AttachmentRelevancyElement attachment = taskActionConfig.getDataObject().getAttachment();
            return (attachment != null) ? attachment.toString() : null;
        }

        default:
            throw new PropertyNotFound("TaskActionConfig", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {

        switch (propDef.getName()) {
        case NAME:
            getActionConfig().setName((String) val);
            break;

        case MANUAL_REASSIGN:
            // This field is primitive - it cant hold null
            getActionConfig().getDataObject().setManualReassign(val != null ? (Boolean) val : false);
            break;

        case COMMENT:
            if (val == null) {
                taskActionConfig.getDataObject().setComment(null);
            } else {            
                // The string must be one that valueOf accepts; a failure there propagates out of
                // setProperty instead of being reported as PropertyNotFound.
                taskActionConfig.getDataObject().setComment(CommentRelevancyElement.valueOf((String) val));
            }
            break;
            
        case ATTACHMENT:
            if (val == null) {
                taskActionConfig.getDataObject().setAttachment(null);
            } else {
                // Same rule as comment: null clears the element, and any other value must be
                // accepted by valueOf.
                taskActionConfig.getDataObject().setAttachment(AttachmentRelevancyElement.valueOf((String) val));
            }
            break;

        default:
            throw new PropertyNotFound("TaskActionConfig", propDef.getName());
        }
    }

    /**
     * Creates and returns the virtual property definition for the proxied object.
     * 
     * @return the virtual property definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {

        // Comment and attachment are declared as String because the proxy exposes their textual
        // form; manualReassign is declared Boolean to match the cast in setProperty.
        MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(COMMENT, String.class),
                MrmIntrospector.createVirtualProperty(ATTACHMENT, String.class),
                MrmIntrospector.createVirtualProperty(MANUAL_REASSIGN, Boolean.class),
                MrmIntrospector.createVirtualProperty(NAME, String.class)
        };

        return new MrmIntrospector.DataObjectDef(TaskActionConfigProxy.class, "TaskActionConfig", props);
    }
}
