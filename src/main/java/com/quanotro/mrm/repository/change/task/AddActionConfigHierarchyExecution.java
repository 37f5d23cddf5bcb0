/*
 * Creates an ActionConfigHierarchy from the change's properties and adds it to the
 * TaskActionConfig whose uid is the change's parent id. An introspection error is recorded on the
 * context and yields false rather than an exception.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.ActionConfigHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.introspection.ActionConfigHierarchyProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddActionConfigHierarchyExecution extends TaskChangeExecution<AddActionConfigHierarchy> {

    public AddActionConfigHierarchyExecution() {
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddActionConfigHierarchy change) {
        MrmRepository repository;
        try {
            repository = context.getRepository();

            // The object type name and property map go to the introspector, which returns a proxy
            // holding the hierarchy bean.
            ActionConfigHierarchyProxy actionConfigHierarchyProxy = (ActionConfigHierarchyProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            ActionConfigHierarchy taskHierarchy = actionConfigHierarchyProxy.getActionConfigHierarchy();

            String parentUid = change.getParentId();

            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);

            // The parent found by uid must be a TaskActionConfig. Any other type throws
            // ClassCastException, which is not caught here.
            TaskActionConfig objectParent = (TaskActionConfig) parentObject;
            objectParent.addHierarchy(taskHierarchy);
            return true;
        } catch (MrmIntrospectionException e) {
            // Records the failure and reports false, so no hierarchy is attached.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
