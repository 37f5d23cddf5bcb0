package com.valmeto.mdm.bpm.activevos;

import com.activevos.api.humantask.AeTaskOperations;
import com.activevos.api.humantask.IllegalAccessFault;
import com.activevos.api.humantask.IllegalArgumentFault;
import com.activevos.api.humantask.IllegalStateFault;
import com.activevos.api.humantask.RecipientNotAllowed;
import com.activevos.api.humantask.TaskOperations;
import com.activevos.api.humantask.b4p.trt.TTaskInstance;
import com.activevos.api.humantask.b4p.tsst.GetTaskInstance;
import com.activevos.api.humantask.wsht.htd.TOrganizationalEntity;
import com.valmeto.mdm.bpm2.be.activevos.OrsAndName;

import java.util.ArrayList;
import java.util.List;

/**
 * Task operations of the workflow engine that the adapter composes from the engine's service
 * ports.
 */
public final class ActiveVOSOperations {

    private ActiveVOSOperations() {
    }

    /**
     * Reads a task instance.
     *
     * @param aeTaskOperations the port, acting for the reading user
     * @param taskId the task id
     * @return the task instance
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalAccessFault if the user may not read it
     */
    public static TTaskInstance readTask(AeTaskOperations aeTaskOperations, String taskId)
            throws IllegalArgumentFault, IllegalAccessFault {
        GetTaskInstance request = new GetTaskInstance();
        request.setIdentifier(taskId);
        // The task id is passed unchecked, so a null or unknown id is reported by the engine as a
        // fault.
        return aeTaskOperations.getInstance(request);
    }

    /**
     * Releases a claimed task, so that it has no owner.
     *
     * @param taskOperations the port, acting for the owner or an administrator
     * @param taskId the task id
     * @throws IllegalAccessFault if the user may not release it
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task is not claimed
     */
    public static void releaseTask(TaskOperations taskOperations, String taskId)
            throws IllegalAccessFault, IllegalArgumentFault, IllegalStateFault {
        taskOperations.release(taskId);
    }

    /**
     * Hands a task to the users of an organizational entity.
     *
     * @param taskOperations the port, acting for the assigning user
     * @param taskId the task id
     * @param organizationalEntity the users to hand the task to
     * @throws IllegalAccessFault if the user may not assign it
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task cannot be assigned in its state
     * @throws RecipientNotAllowed if a user may not own the task
     */
    public static void assignTask(TaskOperations taskOperations, String taskId,
            TOrganizationalEntity organizationalEntity)
            throws IllegalAccessFault, IllegalArgumentFault, IllegalStateFault, RecipientNotAllowed {
        // Assignment uses the engine's delegate operation, which can hand the task to users of the
        // entity that did not hold it before.
        taskOperations.delegate(taskId, organizationalEntity);
    }

    /**
     * Starts work on a task that its owner holds. The owner check is the engine's: an assignee
     * that may not own the task is refused there.
     *
     * @param taskOperations the port, acting for the owner
     * @param taskId the task id
     * @throws IllegalAccessFault if the user may not start it
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalStateFault if the task is not reserved
     * @throws RecipientNotAllowed if the user may not own the task
     */
    public static void startTask(TaskOperations taskOperations, String taskId)
            throws IllegalAccessFault, IllegalArgumentFault, IllegalStateFault, RecipientNotAllowed {
        taskOperations.start(taskId);
    }

    /**
     * Returns the groups and users that may own a task, without their ORS part: the groups
     * first, then the users.
     *
     * @param aeTaskOperations the port, acting for the asking user
     * @param taskId the task id
     * @return the names
     * @throws IllegalArgumentFault if there is no such task
     * @throws IllegalAccessFault if the user may not read it
     */
    public static List<String> potentialTaskOwners(AeTaskOperations aeTaskOperations, String taskId)
            throws IllegalArgumentFault, IllegalAccessFault {
        // The caller always gets a new, modifiable list. Each missing level of the task instance
        // yields it empty rather than null.
        List<String> owners = new ArrayList<>();
        TTaskInstance taskInstance = readTask(aeTaskOperations, taskId);
        if (taskInstance == null || taskInstance.getContext() == null
                || taskInstance.getContext().getPotentialOwners() == null) {
            return owners;
        }
        // The potential owners come wrapped in an element. A present element with no value also
        // gives an empty list.
        TOrganizationalEntity entity = taskInstance.getContext().getPotentialOwners().getValue();
        if (entity == null) {
            return owners;
        }
        if (entity.getGroups() != null) {
            // Groups are added before users, in the engine's order. A name that is both a group
            // and a user appears twice.
            for (String group : entity.getGroups().getGroup()) {
                // Engine names come in the "orsId name" form; only the name part is kept.
                owners.add(OrsAndName.fromOrsName(group));
            }
        }
        if (entity.getUsers() != null) {
            for (String user : entity.getUsers().getUser()) {
                owners.add(OrsAndName.fromOrsName(user));
            }
        }
        return owners;
    }
}
