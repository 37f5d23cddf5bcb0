/*
 * Wraps a JAXB trigger element and mirrors its optional start workflow, its roles and its events
 * as wrapper objects parented to this trigger. setDataObject builds those wrappers from the
 * element. After that, the add, remove and set methods change both the wrapper state and the JAXB
 * element so the two stay in step. Lookups by name scan the wrapper lists, and getChildObjects
 * exposes all three kinds of child together with the inherited ones. The global uid extends the
 * parent task config's uid.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.EventElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.RoleElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.StartWorkflowElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TriggerElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

public class TaskTrigger
        extends XmlObject<TriggerElement, TaskConfig> {

    private static final long serialVersionUID = -4469472638382883153L;

    public static final String CREATE_BE = "CreateBE";

    public static final String UPDATE_BE = "UpdateBE";

    public static final String MERGE_BE = "MergeBE";

    public static final String UNMERGE_BE = "UnMergeBE";

    public static final String MATCHED_BE = "MatchedBE";

    public static final String MODIFY_HIERARCHY = "ModifyHierarchy";

    private StartWorkflow startWorkflow;

    private List<TaskRole> taskRoles = new ArrayList<TaskRole>();

    private List<TaskTriggerEvent> taskTriggerEvents = new ArrayList<TaskTriggerEvent>();


    public TaskTrigger() {
        super(new TriggerElement());
    }

    

    @Override
    public void setDataObject(TriggerElement dataObject) {
        super.setDataObject(dataObject);

        // The start workflow is optional: when there is no element, no wrapper is built and the
        // field keeps its current value.
        StartWorkflowElement startWorkflowElement = dataObject.getStartWorkflow();
        if (startWorkflowElement != null) {
            startWorkflow = new StartWorkflow();
            startWorkflow.setParent(this);
            startWorkflow.setDataObject(startWorkflowElement);
        }

        List<RoleElement> roleElements = dataObject.getRole();
        // Each child wrapper gets this trigger as its parent before its element is set, for roles
        // here just as for events below.
        for (RoleElement roleElement : roleElements) {
            TaskRole taskRole = new TaskRole();
            taskRole.setParent(this);
            taskRole.setDataObject(roleElement);
            taskRoles.add(taskRole);
        }

        List<EventElement> eventElements = dataObject.getEvent();
        for (EventElement eventElement : eventElements) {
            TaskTriggerEvent taskTriggerEvent = new TaskTriggerEvent();
            taskTriggerEvent.setParent(this);
            taskTriggerEvent.setDataObject(eventElement);
            taskTriggerEvents.add(taskTriggerEvent);
        }

    }

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.XmlObject#getGlobalUid(com.quanotro.mrm.repository.beans.
     * MrmRepository)
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // A null name becomes an empty segment after "Task Triggers", and surrounding blanks are
        // trimmed.
        return HubObject.appendGlobalUid(parentUid, "Task Triggers", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TASK_TRIGGER;
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public void setName(String name) {
        getDataObject().setName(name);
    }

    public List<TaskRole> getRoles() {
        // Unlike getEvents, this returns the backing list itself rather than a read-only view.
        // addRole and removeRole are the methods that also keep the parent links and the JAXB role
        // list in step.
        return taskRoles;
    }

    /**
     * Finds event by name
     * 
     * @param name name of event to find
     * @return the event found or null
     */
    public TaskTriggerEvent findEvent(String name) {
        // The first event whose name equals the argument wins, and a null argument matches an
        // unnamed event.
        for (TaskTriggerEvent taskTriggerEvent : taskTriggerEvents) {
            if (StringUtils.equals(taskTriggerEvent.getName(), name)) {
                return taskTriggerEvent;
            }
        }

        return null;

    }

    /**
     * Finds role by name
     * 
     * @param name name of role to find
     * @return the role found or null
     */
    public TaskRole findRole(String name) {
        // Same first-match scan, this time over the roles, and null-safe through
        // StringUtils.equals.
        for (TaskRole taskRole : taskRoles) {
            if (StringUtils.equals(taskRole.getName(), name)) {
                return taskRole;
            }
        }
        return null;
    }

    public List<TaskTriggerEvent> getEvents() {
        return Collections.unmodifiableList(taskTriggerEvents);
    }

    /**
     * Get the start workflow for this task trigger.
     * 
     * @return the start workflow or null if none
     */
    public StartWorkflow getStartWorkflow() {
        return startWorkflow;
    }

    /**
     * Set the start workflow.
     * 
     * @param startWorkflow the start workflow or null for none
     */
    public void setStartWorkflow(StartWorkflow startWorkflow) {
        // The old workflow is fully detached (its parent link, the field and the JAXB reference)
        // before any new one is attached. So passing null just clears it, and passing the current
        // workflow detaches it and then reattaches it.
        if (this.startWorkflow != null) {
            this.startWorkflow.setParent(null);
            this.startWorkflow = null;
            //noinspection ConstantConditions
            getDataObject().setStartWorkflow(null);
        }
        if (startWorkflow != null) {
            startWorkflow.setParent(this);
            this.startWorkflow = startWorkflow;
            getDataObject().setStartWorkflow(startWorkflow.getDataObject());
        }
    }

    @Override
    public Collection<Object> getChildObjects() {
        // Roles and events are live lists, but the start workflow is captured when this method is
        // called. A later setStartWorkflow is therefore not seen by a collection returned earlier.
        return new CompositeCollection(new Collection[] { super.getChildObjects(),
                getRoles(),
                getEvents(),
                startWorkflow != null ? Collections.singleton(startWorkflow) : Collections.EMPTY_SET });
    }

    /**
     * Add a role.
     * 
     * @param role role to add
     */
    public void addRole(TaskRole role) {
        // ArrayList.add always succeeds, so a role added twice is listed twice in both the wrapper
        // list and the JAXB list.
        if (taskRoles.add(role)) {
            role.setParent(this);
            getDataObject().getRole().add(role.getDataObject());
        }
    }

    /**
     * Remove a role.
     * 
     * @param role role to remove
     */
    public void removeRole(TaskRole role) {
        // Removal acts only if the role is in the wrapper list; then its parent is cleared and its
        // element is removed from the JAXB list.
        if (taskRoles.remove(role)) {
            role.setParent(null);
            getDataObject().getRole().remove(role.getDataObject());
        }
    }

    /**
     * Add an event.
     * 
     * @param event event to add
     */
    public void addEvent(TaskTriggerEvent event) {
        // Same three steps as addRole, applied to the events and the JAXB event list.
        if (taskTriggerEvents.add(event)) {
            event.setParent(this);
            getDataObject().getEvent().add(event.getDataObject());
        }
    }

    /**
     * Remove an event.
     * 
     * @param event event to remove
     */
    public void removeEvent(TaskTriggerEvent event) {
        // An event not held by this trigger leaves both lists and its parent unchanged.
        if (taskTriggerEvents.remove(event)) {
            event.setParent(null);
            getDataObject().getEvent().remove(event.getDataObject());
        }
    }

}
