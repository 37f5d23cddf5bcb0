/*
 * Carries out a DeleteTaskAssignmentConf change. It looks up the configuration named by the
 * change, removes it from the repository's configuration list, and then, only when the context
 * applies to the database, marks its data object deleted and commits it through a new
 * DataAccessManager.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * The Change execution for DeleteTaskAssignmentConf
 */
public class DeleteTaskAssignmentConfExecution  extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
       DeleteTaskAssignmentConf delete = (DeleteTaskAssignmentConf) change;

       MrmRepository repos = context.getRepository();
       AbstractConnectionData connd = context.getConnectionData();

       DataAccessManager dam = new DataAccessManager(connd);

       // The change's object name, which is its id, is converted by QuanotroObjectType before the
       // lookup.
       DSTaskAssignmentConfig taskAssignmentConfig = repos.findTaskAssignmentConfByQuanotroObjectName(
               QuanotroObjectType.getQuanotroObjectName(delete.getObjectName()));

       // Remove the task assignment configuration from the repository
       repos.getTaskAssignmentConfigs().remove(taskAssignmentConfig);

       // Without database application, only the in-memory repository loses the configuration.
       if (context.isApplyToDatabase()) {
           taskAssignmentConfig.getDataObject().markAsDeleted();
           dam.commit(taskAssignmentConfig.getDataObject());
       }

       // Returns true on every path that does not throw.
       return true;
    }

}
