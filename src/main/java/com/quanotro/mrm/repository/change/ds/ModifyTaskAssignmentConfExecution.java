/*
 * Applies a ModifyTaskAssignmentConf change. It finds the configuration by the change's object
 * name, clears its role and user rowids, copies the change's properties onto its data object, and
 * commits the object only when the context applies to the database. The class extends
 * TaskAssignmentConfExecution, whose validateObject requires the object to end up with a role or a
 * user.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * The Change execution for ModifyTaskAssignmentConf
 */
public class ModifyTaskAssignmentConfExecution  extends TaskAssignmentConfExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
       ModifyTaskAssignmentConf modify = (ModifyTaskAssignmentConf) change;

       MrmRepository repos = context.getRepository();
       AbstractConnectionData connd = context.getConnectionData();

       DataAccessManager dam = new DataAccessManager(connd);

       DSTaskAssignmentConfig taskAssignmentConfig =
           repos.findTaskAssignmentConfByQuanotroObjectName(QuanotroObjectType.getQuanotroObjectName(modify.getObjectName()));

       // Clear role and user before applying the new properties
       taskAssignmentConfig.getDataObject().setRowidRole(null);
       // Because both are cleared first, the resulting role and user come only from what
       // setProperties applies from this change, not from earlier values.
       taskAssignmentConfig.getDataObject().setRowidUser(null);
       MrmIntrospector.setProperties("TaskAssignmentConf",
               taskAssignmentConfig.getDataObject(), modify.getProperties(), repos);

       if (context.isApplyToDatabase()) {
           // Without database application, only the data object held in the repository changes.
           dam.commit(taskAssignmentConfig.getDataObject());
       }

       return true;
    }

}
