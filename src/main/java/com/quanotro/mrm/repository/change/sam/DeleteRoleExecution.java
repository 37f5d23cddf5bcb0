package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSTaskAssignmentConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class DeleteRoleExecution extends ChangeExecution {

  // remove role from repository
  public boolean apply(ExecutionContext context,
                       Change change,
                       boolean applyToDatabase) throws Exception {
    DeleteRole c = (DeleteRole) change;
    String name = c.getObjectName();
    MrmRepository repos = context.getRepository();
    AbstractConnectionData connd = context.getConnectionData();
    DataAccessManager dam = new DataAccessManager(connd);
    MrmSamRole role = repos.findSamRoleByName(name);
    // The role is removed from the repository before its task assignments are cleaned up; role is
    // still used below for its id.
    repos.getSamRoles().remove(role);
    // Removing the task assignment for the deleted role
    // We need to check if the Repository is having any TaskAssignment with the deleted Role
    Iterator<DSTaskAssignmentConfig> iterator = repos.getTaskAssignmentConfigs().iterator();
    // The iterator is used so matching assignments can be removed from the list during the loop
    // without a concurrent modification error.
    while (iterator.hasNext()) {
      DSTaskAssignmentConfig taskAssignmentConfig = iterator.next();
      // Role ids are compared after trimming, so values differing only by surrounding whitespace
      // count as the same role; assignments without a role are skipped.
      if ((taskAssignmentConfig.getDataObject().getRowidRole() != null) &&
          taskAssignmentConfig.getDataObject().getRowidRole().trim().equals(role.getId().trim())) {
        // Both role ids are the same, so removing from the repository and database.
        iterator.remove();
        if (applyToDatabase) {
          taskAssignmentConfig.getDataObject().markAsDeleted();
          dam.commit(taskAssignmentConfig.getDataObject());
        }
      }
    }
    // Task assignments referencing the role are deleted in the database before the role itself.
    if (applyToDatabase) {
      role.getDataObject().markAsDeleted();
      dam.commit(role.getDataObject());
    }
    return true;
  }
}
