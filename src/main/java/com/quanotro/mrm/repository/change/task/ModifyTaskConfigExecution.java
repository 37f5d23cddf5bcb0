package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskConfigProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link ModifyTaskConfig}.
 * 
 */
public class ModifyTaskConfigExecution
    extends TaskChangeExecution<ModifyTaskConfig> {

    /**
     * Writes the properties of the change onto the repository's task configuration.
     * @return <i>true</i> if the properties are set, <i>false</i> otherwise.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyTaskConfig change) {
        try {
            MrmRepository repository = context.getRepository();
            // No id lookup is needed; the one task configuration comes from the repository.
            TaskConfig taskConfig = repository.getTaskConfig();
            // The cast assumes the task configuration's data object is a TaskConfigProxy. Any
            // other type throws ClassCastException, which is not caught.
            TaskConfigProxy configProxy = (TaskConfigProxy) MrmRepository.getDataObject(taskConfig);
            MrmIntrospector.setProperties(change.getObjectType(), configProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            // Introspection failure is recorded on the context and reported as false rather than
            // thrown.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

}
