/*
 * Creates a TaskConfig from the change's properties, generates its configuration, and adds it to
 * the repository as a top-level config object. Unlike the parent-based task additions, it looks up
 * no parent. Introspection and data-access failures are recorded on the context and reported as
 * false.
 */
package com.quanotro.mrm.repository.change.task;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.TaskConfigProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddTaskConfigExecution extends TaskChangeExecution<AddTaskConfig> {

    public AddTaskConfigExecution() {
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddTaskConfig change) {
        try {
            
            MrmRepository repository = context.getRepository();
            
            TaskConfigProxy restConfigProxy = (TaskConfigProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            TaskConfig taskConfig = restConfigProxy.getTaskConfig();
           
            // Must run before the data object is read below, since that data object is what
            // receives the key and type.
            taskConfig.generateConfig();

            ReposCoCsConfigDataObject reposCoCsConfigDataObject = taskConfig.getDataObject();
            // Gets a newly generated row id from ChangeUtil instead of the temporary keys used
            // elsewhere.
            reposCoCsConfigDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
            // The type is fixed to TASKS before the config is added to the repository.
            reposCoCsConfigDataObject.setType("TASKS");
            repository.addCoCsConfig(taskConfig);
            
        } catch (MrmIntrospectionException | DataAccessException e) {
            // Either failure is recorded against this change, and the method returns false.
            // Success is returned only after the try block completes.
            registerUnexpectedException(context, change, e);
            return false;
        }

        return true;
    }

}
