/*
 * Applies a DeleteTaskRole change. It finds the role by the change's id and removes it from its
 * parent, which may be a TaskType or a TaskTrigger; each type has its own removeRole.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteTaskRole}. 
 * 
 */
public class DeleteTaskRoleExecution
    extends TaskChangeExecution<DeleteTaskRole> {

    /**
     * Removes task role from its parent task type or task trigger.
     * @return always <i>true</i>.
     * @see TaskRole#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteTaskRole change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // The object found under the id must be a TaskRole; another type fails the cast with
        // ClassCastException.
        TaskRole taskRole = (TaskRole) repository.findObjectByQuanotroObjectUid(objectUid);
        XmlObject<?,?> parent = (XmlObject<?, ?>) taskRole.getParent();
        // A parent of any other type, or a null parent, matches neither branch, so nothing is
        // removed and true is still returned.
        if (parent instanceof TaskType) {
            ((TaskType) parent).removeRole(taskRole);
        } else if (parent instanceof TaskTrigger) {
            ((TaskTrigger) parent).removeRole(taskRole);
        }
        return true;
    }

}
