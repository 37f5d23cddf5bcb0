/*
 * Wraps a JAXB event element belonging to a task trigger, exposing its name and deriving its
 * global uid from the trigger's uid.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.EventElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class TaskTriggerEvent
        extends XmlObject<EventElement, TaskTrigger> {

    private static final long serialVersionUID = -4469472638382883153L;

    /**
     * Wraps the given element, while the no-argument constructor below starts from a new empty
     * element.
     */
    public TaskTriggerEvent(EventElement dataObject) {
        super(dataObject);
    }

    public TaskTriggerEvent() {
        super(new EventElement());
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // The uid is the trigger's uid extended by "Task Trigger Events" and the trimmed name,
        // with a null name becoming an empty string.
        return HubObject.appendGlobalUid(parentUid, "Task Trigger Events", StringUtils.trimToEmpty(getName()));
    }

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.XmlObject#getQuanotroObjectType(com.quanotro.mrm.repository.beans.
     * MrmRepository)
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TASK_TRIGGER_EVENT;
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public void setName(String name) {
        getDataObject().setName(name);
    }

}
