/*
 * Adds a task type to the repository's task configuration. MrmIntrospector builds a TaskTypeProxy
 * from the change's object type and properties, and its TaskType goes to addTaskType. An
 * MrmIntrospectionException is registered on the context and turned into false.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskTypeProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link AddTaskType}.
 * 
 */
public class AddTaskTypeExecution
    extends TaskChangeExecution<AddTaskType> {

    /**
     * Add task type to task configuration of the repository. 
     * @return <i>true</i> if task type is successfully added, <i>false</i> otherwise.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, AddTaskType change) {
        try {
            MrmRepository repository = context.getRepository();
            // The cast expects a TaskTypeProxy, matching the fixed object type "TaskType" that
            // AddTaskType returns.
            TaskTypeProxy taskTypeProxy = (TaskTypeProxy) MrmIntrospector.createObject(change.getObjectType(), 
                    change.getProperties(), repository);
            TaskType taskType = taskTypeProxy.getTaskType();
            repository.getTaskConfig().addTaskType(taskType);
            return true;
        } catch (MrmIntrospectionException e) {
            // The exception is registered on the context against this change before false is
            // returned.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

}
