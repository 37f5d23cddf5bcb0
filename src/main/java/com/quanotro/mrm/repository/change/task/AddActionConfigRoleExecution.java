/*
 * Creates an ActionConfigRole from the change's properties and adds it to the TaskActionConfig
 * named by the change's parent id. Introspection errors are recorded on the context and turned
 * into false.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.ActionConfigRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.introspection.ActionConfigRoleProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddActionConfigRoleExecution extends TaskChangeExecution<AddActionConfigRole> {

    
    public AddActionConfigRoleExecution() {
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddActionConfigRole change) {
        MrmRepository repository;
        try {
            repository = context.getRepository();

            // The introspector builds a proxy from the type name and properties, and the role bean
            // is taken from it.
            ActionConfigRoleProxy actionConfigActionProxy = (ActionConfigRoleProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            ActionConfigRole actionConfigRole = actionConfigActionProxy.getActionConfigRole();

            String parentUid = change.getParentId();

            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);

            // The parent must be a TaskActionConfig. A parent of another type throws
            // ClassCastException, which escapes this method because only introspection errors are
            // caught.
            TaskActionConfig taskType = (TaskActionConfig) parentObject;
            taskType.addRole(actionConfigRole);

            return true;
        } catch (MrmIntrospectionException e) {
            // Records the failure for this change and returns false, leaving the parent's roles
            // unchanged.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
