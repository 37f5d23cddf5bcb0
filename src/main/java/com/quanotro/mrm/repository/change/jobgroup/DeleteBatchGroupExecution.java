/*
 * Looks the group up by the change's name and removes it from the in-memory repository. When
 * applyToDatabase is set, it then deletes the group's control records, items and row through
 * physicalDeleteJobGroup.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies a {@link DeleteBatchGroup} change.
 */
public class DeleteBatchGroupExecution extends BatchGroupExecution {

    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteBatchGroup deleteChange = (DeleteBatchGroup) change;
        String name = deleteChange.getName();
        
        // find & delete object
        MrmRepository repository = context.getRepository();
        MrmJobGroup jobGroup = repository.findJobGroupByName(name);
        // The object is removed from memory before the database delete, but is still passed on so
        // its rowid and items can drive the physical deletes.
        repository.getJobGroups().remove(jobGroup);
        if (applyToDatabase) {
            physicalDeleteJobGroup(jobGroup, context.getConnectionData());
        }
        
        return true;
    }

}
