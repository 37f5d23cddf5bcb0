/*
 * Creates a trigger event from the change's properties and adds it to the TaskTrigger whose uid is
 * the change's parent id. An introspection error is recorded on the context and returned as false.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskTriggerEvent;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskEventProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddTaskEventExecution extends TaskChangeExecution<AddTaskEvent> {
    
    public AddTaskEventExecution() {
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddTaskEvent change) {
        MrmRepository repository;
        try {
            repository = context.getRepository();

            // The introspector builds a proxy from the type name and properties, and the
            // TaskTriggerEvent bean comes from it.
            TaskEventProxy taskEventProxy = (TaskEventProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            TaskTriggerEvent triggerEvent = taskEventProxy.getTaskTriggerEvent();
                
            String parentUid = change.getParentId();
            
            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);

            // The parent must be a TaskTrigger, or this cast throws ClassCastException, which is
            // not caught. Events are added, unlike the single start workflow, which is set.
            TaskTrigger taskTrigger = (TaskTrigger) parentObject;
            taskTrigger.addEvent(triggerEvent);
            
            return true;
        } catch (MrmIntrospectionException e) {
            // Records the failure and returns false.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

}
