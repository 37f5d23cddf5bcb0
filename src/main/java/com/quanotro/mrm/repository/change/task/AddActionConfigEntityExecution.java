/*
 * Creates an ActionConfigEntity from the change's properties and adds it to the TaskActionConfig
 * whose uid is the change's parent id. Introspection errors are recorded on the context and turned
 * into a false result.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.ActionConfigEntity;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.introspection.ActionConfigEntityProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddActionConfigEntityExecution extends TaskChangeExecution<AddActionConfigEntity> {

    
    public AddActionConfigEntityExecution() {
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddActionConfigEntity change) {
        MrmRepository repository;
        try {
            repository = context.getRepository();

            // The introspector returns a proxy for the given type name and property map; the
            // entity bean is then read from that proxy.
            ActionConfigEntityProxy actionConfigActionProxy = (ActionConfigEntityProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            ActionConfigEntity actionConfigEntity = actionConfigActionProxy.getActionConfigEntity();

            String parentUid = change.getParentId();

            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);

            // A parent that is not a TaskActionConfig fails this cast with ClassCastException.
            // Only MrmIntrospectionException is caught below, so the cast error propagates.
            TaskActionConfig taskType = (TaskActionConfig) parentObject;
            taskType.addEntity(actionConfigEntity);
            return true;
        } catch (MrmIntrospectionException e) {
            // Records the failure for this change and returns false, and the parent is left
            // unchanged.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
