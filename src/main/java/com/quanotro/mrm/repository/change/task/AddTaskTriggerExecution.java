/*
 * Adds a task trigger to the repository's task configuration. MrmIntrospector turns the change's
 * object type and properties into a TaskTriggerProxy, and its TaskTrigger is handed to
 * addTaskTrigger. An MrmIntrospectionException is registered on the context and yields false.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskTriggerProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for AddTaskTrigger.
 * 
 */
public class AddTaskTriggerExecution
    extends TaskChangeExecution<AddTaskTrigger> {

    /**
     * Adds task trigger to task configuration of the repository.
     * @return <i>true</i> if task trigger is successfully added, <i>false</i> otherwise.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, AddTaskTrigger change) {
        try {
            MrmRepository repository = context.getRepository();
            // The cast relies on the introspector returning a TaskTriggerProxy for the object type
            // "TaskTrigger", which AddTaskTrigger always reports.
            TaskTriggerProxy taskTriggerProxy = (TaskTriggerProxy) MrmIntrospector.createObject(change.getObjectType(), 
                    change.getProperties(), repository);
            TaskTrigger taskTrigger = taskTriggerProxy.getTaskTrigger();
            repository.getTaskConfig().addTaskTrigger(taskTrigger);
            return true;
        } catch (MrmIntrospectionException e) {
            // The exception is registered against this change on the context, then false is
            // returned.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

}
