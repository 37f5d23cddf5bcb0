/*
 * Updates an existing group in place. It finds the group by name and, when writing to the
 * database, deletes its stored items. It then copies the change's properties onto the same object
 * through a JobGroupProxy wrapper and the introspector. Finally it commits the group and inserts
 * its current items as fresh rows, so item rows are replaced wholesale rather than updated one by
 * one.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.JobGroupProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Applies a {@link ModifyBatchGroup} change.
 */
public class ModifyBatchGroupExecution extends BatchGroupExecution {

    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyBatchGroup modifyChange = (ModifyBatchGroup) change;
        String name = modifyChange.getName();

        // find object
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        new DataAccessManager(connectionData);
        
        MrmJobGroup jobGroup = repository.findJobGroupByName(name);
        if (applyToDatabase) {
            // Old items are deleted before setProperties runs, while jobGroup still holds the item
            // list that matches the stored rows.
            physicalDeleteJobGroupItems(jobGroup, context.getConnectionData());
        }
        // modify job group
        JobGroupProxy proxy = new JobGroupProxy(jobGroup);
        // Changes the MrmJobGroup object the repository already holds, so no re-add to the
        // repository's list is needed.
        MrmIntrospector.setProperties("JobGroupProxy", proxy, modifyChange.getProperties(), repository);
        
        // re-add job group items
        if (applyToDatabase) {
            physicalAddModifyJobGroup(jobGroup, context.getConnectionData());
        }
        
        return true;
    }

}
