/*
 * Creates a StartWorkflow from the change's properties and sets it on the TaskTrigger whose uid is
 * the change's parent id. Introspection errors are recorded on the context and produce a false
 * result.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.StartWorkflowProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddStartWorkflowExecution extends TaskChangeExecution<AddStartWorkflow> {
    
    public AddStartWorkflowExecution() {
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddStartWorkflow change) {
        MrmRepository repository;
        try {
            repository = context.getRepository();

            // The introspector builds a proxy from the type name and properties, and the
            // StartWorkflow bean is read from it.
            StartWorkflowProxy startWorkflowProxy = (StartWorkflowProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            StartWorkflow startWorkflow = startWorkflowProxy.getStartWorkflow();

            String parentUid = change.getParentId();

            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);

            // The parent must be a TaskTrigger, or this cast throws ClassCastException, which
            // propagates. The workflow is set rather than added, so the trigger keeps one start
            // workflow.
            TaskTrigger taskTrigger = (TaskTrigger) parentObject;
            taskTrigger.setStartWorkflow(startWorkflow);
            
            return true;
        } catch (MrmIntrospectionException e) {
            // Records the failure and returns false.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
