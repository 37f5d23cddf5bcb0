/*
 * Adds a task template to the repository's task configuration. MrmIntrospector builds a
 * TaskTemplateProxy from the change's object type and properties, and the unwrapped TaskTemplate
 * is passed to addTaskTemplate. An MrmIntrospectionException raised on this path is registered on
 * the context, and the method then returns false.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskTemplateProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for AddTaskTemplate.
 * 
 */
public class AddTaskTemplateExecution
    extends TaskChangeExecution<AddTaskTemplate> {

    /**
     * Adds task template to task configuration of the repository.
     * @return true if task template is successfully added, <i>false</i> otherwise.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context,
                                     AddTaskTemplate change) {
        try {
            MrmRepository repository = context.getRepository();
            // The cast relies on the introspector producing a TaskTemplateProxy for the object
            // type, which AddTaskTemplate fixes as "TaskTemplate".
            TaskTemplateProxy taskTemplateProxy = (TaskTemplateProxy) MrmIntrospector.createObject(change.getObjectType(), 
                    change.getProperties(), repository);
            TaskTemplate taskTemplate = taskTemplateProxy.getTaskTemplate();
            repository.getTaskConfig().addTaskTemplate(taskTemplate);
            return true;
        } catch (MrmIntrospectionException e) {
            // The exception is registered on the execution context together with this change
            // before false is returned.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

}
