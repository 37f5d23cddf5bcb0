/*
 * Wraps one action entry of a task action configuration and reads and writes its name and action
 * message directly on the JAXB element.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskActionConfigElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * Object representation of the <action> element.
 * Field notes: only'name' and 'actionMessage' fields are available.
 *
 */
public class ActionConfigAction extends XmlObject<TaskActionConfigElement.Action, TaskActionConfig> {
    private static final long serialVersionUID = 1L;

    public ActionConfigAction(TaskActionConfigElement.Action dataObject) {
        super(dataObject);
    }

    public ActionConfigAction() {
        // The no-argument form starts from a new, empty action element.
        super(new TaskActionConfigElement.Action());
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // Built by HubObject.appendGlobalUid from the parent configuration's UID, a fixed category
        // label and the trimmed name; a null name becomes an empty string.
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Task Action Configuration Actions",
            StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        // The type is the same constant for every instance, whatever its content.
        return QuanotroObjectType.TASK_ACTION_CONFIG_ACTION;
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    /**
     * Sets the action name
     */
    public void setName(String name) {
        getDataObject().setName(name);
    }

    /**
     * Action message
     */
    public String getActionMessage() {
        return getDataObject().getActionMessage();
    }

    /**
     * Sets the action message
     */
    public void setActionMessage(String message) {
        getDataObject().setActionMessage(message);
    }

}
