/*
 * Applies an AddResourceGroup change by building the group through ExecutionUtil, then setting its
 * row id, group flag, uid, type and status on the underlying resource data object. The resource is
 * then stored in the in-memory repository. Only when applyToDatabase is set are the resource row
 * and each of its group member rows committed. apply returns true whenever it does not throw.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.SamResourceGroupProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddResourceGroupExecution extends ChangeExecution {

  public boolean apply(ExecutionContext context,
                       Change change,
                       boolean applyToDatabase) throws Exception {
    AddResourceGroup c = (AddResourceGroup) change;
    MrmRepository repos = context.getRepository();
    AbstractConnectionData connd = context.getConnectionData();
    DataAccessManager dam = new DataAccessManager(connd);

    // get resource wrapper
    SamResourceGroupProxy proxy = (SamResourceGroupProxy) ExecutionUtil.createObjectForChange(repos, c);
    MrmSamResource res = proxy.getWrappedObject();
    // and the resource data
    ReposSamResourceDataObject resDo = (ReposSamResourceDataObject) res.getDataObject();
    // The row id comes from the context rather than from the change, so the object has a key
    // before it is stored or committed.
    resDo.setRowId(context.getNewRowid());
    resDo.setGroupInd(true); // flags we have a group
    // The uid is built from the name already on the data object, so it follows whatever name the
    // change supplied when the object was created.
    resDo.setUid(QuanotroObjectType.SAM_RESOURCE_GROUP.makeUid(resDo.getName()));
    resDo.setType(QuanotroObjectType.SAM_RESOURCE_GROUP.getTypeName());
    resDo.setStatus("SECURE");

    // now store
    repos.store(res);
    if (applyToDatabase) {
      // save the resource to database and any sub resources
      dam.commit(res.getDataObject());
      // Member group rows are committed one at a time, after the resource row they belong to.
      for (ReposSamResourceGroupDataObject ii : res.getGroupDataObjects()) {
        dam.commit(ii);
      }
    }

    return true;
  }
}
