/*
 * Applies a DeleteTaskTemplate change. It looks up the template by the change's id and removes it
 * from the owner returned by getParent, using removeTaskTemplate.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteTaskTemplate}
 * 
 */
public class DeleteTaskTemplateExecution
    extends TaskChangeExecution<DeleteTaskTemplate> {

    /**
     * Delete task template from its parent collection.
     * @return always <i>true</i>.
     * @see TaskTemplate#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteTaskTemplate change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // The object found under the id must be a TaskTemplate; another type throws
        // ClassCastException here.
        TaskTemplate taskTemplate = (TaskTemplate) repository.findObjectByQuanotroObjectUid(objectUid);
        taskTemplate.getParent().removeTaskTemplate(taskTemplate);
        // The result is true on every path reaching here; the return value reports no failure.
        return true;
    }

}
