/*
 * Applies and validates the change that adds a task role. MrmIntrospector builds a TaskRoleProxy
 * from the change's object type and properties. Its TaskRole is attached to the parent found by
 * the change's parent uid, which may be a TaskType or a TaskTrigger. validate chains the inherited
 * checks with validateRoleName.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskRoleProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link AddTaskRole} change object.
 * 
 */
public class AddTaskRoleExecution
    extends TaskChangeExecution<AddTaskRole> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddTaskRole change) {
        try {
            MrmRepository repository = context.getRepository();
            // The cast expects a TaskRoleProxy for this object type; any other result throws
            // ClassCastException, which the catch below does not handle.
            TaskRoleProxy taskRoleProxy = (TaskRoleProxy) MrmIntrospector.createObject(change.getObjectType(), 
                    change.getProperties(), repository);
            TaskRole taskRole = taskRoleProxy.getTaskRole();
            String parentUid = change.getParentId();
            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);
            // A parent of another type, or a null lookup result, matches neither branch, so the
            // role is attached nowhere and true is still returned.
            if (parentObject instanceof TaskType) {
                ((TaskType) parentObject).addRole(taskRole);
            } else if (parentObject instanceof TaskTrigger) {
                ((TaskTrigger) parentObject).addRole(taskRole);
            }
            return true;
        } catch (MrmIntrospectionException e) {
            // Only MrmIntrospectionException is caught, registered against this change, and turned
            // into false.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
    
    /**
     * Runs the inherited validation and then validates the role name.
     * @param context change execution context.
     * @param change change of type {@link com.quanotro.mrm.repository.change.ChangeToAdd}. 
     * @return <strong>true</strong> if all validations are succeeded, <strong>false</strong> otherwise. 
     * @see #validateRoleName(ExecutionContext, com.quanotro.mrm.repository.change.ChangeWithProperties, String).
     *
     */
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        boolean valid = super.validate(context, change);
        // The &= operator does not short-circuit, so the role name is checked even after the
        // inherited validation fails; the result is true only when both pass.
        valid &= validateRoleName(context, (ChangeWithProperties) change, "taskRole.invalidRoleName"); //$NON-NLS-1$
        return valid;
    }

}
