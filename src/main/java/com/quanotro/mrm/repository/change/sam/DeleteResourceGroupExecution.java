package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

// delete resource group by uid.
public class DeleteResourceGroupExecution extends ChangeExecution {

  public boolean apply(ExecutionContext context,
                       Change change
  ) throws Exception {
    // The resource group is located by the change id, which is its uid.
    DeleteResourceGroup c = (DeleteResourceGroup) change;
    MrmRepository repos = context.getRepository();
    AbstractConnectionData connd = context.getConnectionData();
    DataAccessManager dam = new DataAccessManager(connd);

    // find the resource group and remove it from the repository
    MrmSamResource res = (MrmSamResource) repos.findObjectByQuanotroObjectUid(c.getId());
    // Removal from the repository happens whether or not the change is applied to the database.
    repos.getSamResources().remove(res);

    if (context.isApplyToDatabase()) {
      // The data object must be marked deleted before commit, otherwise the commit would write
      // rather than delete the row.
      res.getDataObject().markAsDeleted();
      // save the resource to delete from database
      // we don't bother removing the group data objects
      dam.commit(res.getDataObject());
    }
    return true;
  }
}
