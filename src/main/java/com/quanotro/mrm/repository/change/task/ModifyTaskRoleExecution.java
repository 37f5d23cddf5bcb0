package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskRoleProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link ModifyTaskRole}.
 * 
 */
public class ModifyTaskRoleExecution
    extends TaskChangeExecution<ModifyTaskRole> {

    /**
     * Writes the properties of the change onto a role of a task type or task trigger,
     * found by the change id.
     * @return <i>true</i> if the properties are set, <i>false</i> otherwise.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyTaskRole change) {
        try {
            MrmRepository repository = context.getRepository();
            // The change id is the uid of the role object itself, since the object found is cast
            // to TaskRoleProxy.
            String objectUid = change.getId();
            QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(objectUid);
            // The cast assumes the uid names the object type of the change; any other type throws
            // ClassCastException, which is not caught.
            TaskRoleProxy proxy = (TaskRoleProxy) MrmRepository.getDataObject(object);
            // The type name from getObjectType() must agree with the TaskRoleProxy cast for the
            // property mapping to fit.
            MrmIntrospector.setProperties(change.getObjectType(), proxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            // Introspection failure is recorded on the context and reported as false rather than
            // thrown.
            registerUnexpectedException(context, change, e);
            // Other exceptions are not caught here and leave the method unregistered.
            return false;
        }
    }

    /**
     * Runs the inherited validation and then validates the role name.
     * @param context change execution context.
     * @param change change of type {@link ModifyTaskRole}.
     * @return <strong>true</strong> if all validations are succeeded, <strong>false</strong> otherwise.
     */
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        // Inherited checks run first and their result is kept; a change that is not a
        // ChangeWithProperties fails the cast below with ClassCastException.
        boolean valid = super.validate(context, change);
        // As for an added role, the name check still runs and records its message when the
        // inherited validation failed.
        valid &= validateRoleName(context, (ChangeWithProperties) change, "taskRole.invalidRoleName"); //$NON-NLS-1$
        // False if either the inherited validation or the role name check failed.
        return valid;
    }

}
