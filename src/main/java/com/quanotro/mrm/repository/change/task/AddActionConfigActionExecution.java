/*
 * Creates an ActionConfigAction from the change's properties and attaches it to the
 * TaskActionConfig named by the change's parent id. An introspection failure is recorded on the
 * context and reported as false instead of being thrown.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.introspection.ActionConfigActionProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddActionConfigActionExecution extends TaskChangeExecution<AddActionConfigAction> {

    
    public AddActionConfigActionExecution() {
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddActionConfigAction change) {
        MrmRepository repository;
        try {
            repository = context.getRepository();

            // MrmIntrospector builds the object from the type name and property map; the result is
            // cast to the matching proxy, which exposes the built bean.
            ActionConfigActionProxy actionConfigActionProxy = (ActionConfigActionProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            ActionConfigAction actionConfigAction = actionConfigActionProxy.getActionConfigAction();

            String parentUid = change.getParentId();

            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);

            // The parent must be a TaskActionConfig. Any other type throws ClassCastException,
            // which this catch does not handle, so it reaches the caller.
            TaskActionConfig taskType = (TaskActionConfig) parentObject;
            taskType.addAction(actionConfigAction);
            return true;
        } catch (MrmIntrospectionException e) {
            // Records the failure together with its change and returns false, so the caller sees
            // that nothing was added.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
