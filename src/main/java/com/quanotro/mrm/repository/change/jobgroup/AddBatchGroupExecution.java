/*
 * Builds the group through the introspector from the change's properties, gives it a new key from
 * the context, and adds it to the in-memory repository. Only when applyToDatabase is set does it
 * write the group and its items with physicalAddModifyJobGroup.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.JobGroupProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies an {@link AddBatchGroup} change.
 */
public class AddBatchGroupExecution extends BatchGroupExecution {

    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddBatchGroup addChange = (AddBatchGroup) change;

        // add object
        MrmRepository repos = context.getRepository();
        JobGroupProxy proxy = (JobGroupProxy) MrmIntrospector.createObject("JobGroupProxy", addChange.getProperties(), repos);
        MrmJobGroup jobGroup = proxy.getJobGroup();
        // Set before the group is added or written, so the repository and the database both see
        // the new key rather than one taken from the properties.
        jobGroup.getJobGroup().setPrimaryKey(context.getNewRowid());
        repos.getJobGroups().add(jobGroup);
        if (applyToDatabase) {
            physicalAddModifyJobGroup(jobGroup, context.getConnectionData());
        }

        return true;
    }


}
