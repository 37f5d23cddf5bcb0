/*
 * Creates a TaskActionConfig from the change's properties and adds it to the TaskType whose uid is
 * the change's parent id. An introspection error is recorded on the context and returned as false.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskActionConfigProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddTaskActionConfigExecution extends TaskChangeExecution<AddTaskActionConfig> {

    public AddTaskActionConfigExecution() {
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddTaskActionConfig change) {
        
        try{
    
            MrmRepository repository = context.getRepository();
    
            // The object type name and property map go to the introspector, and the config bean
            // comes from the returned proxy.
            TaskActionConfigProxy taskActionConfigProxy = (TaskActionConfigProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            TaskActionConfig actionConfig = taskActionConfigProxy.getActionConfig();
       
            String parentUid = change.getParentId();
            
            QuanotroObjectProvider parentObject =  repository.findObjectByQuanotroObjectUid(parentUid);
            // The parent must be a TaskType. Any other type throws ClassCastException, which is
            // not caught here and reaches the caller.
            TaskType taskAction = (TaskType) parentObject; 
            taskAction.addActionConfig(actionConfig);
            
            return true;
        } catch (MrmIntrospectionException e) {
            // Records the failure for this change and returns false, so no action config is
            // attached.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
