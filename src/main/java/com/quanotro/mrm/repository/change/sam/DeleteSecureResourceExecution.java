/*
 * Applies a DeleteSecureResource change by finding the resource by the change's uid and having
 * SamUtil remove it together with its privileges. It then looks up the object the resource
 * secured, using the uid stored on the resource's data object. If that object is a base or
 * dependent object, its columns are refreshed. apply returns true whenever it does not throw.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

// delete resource by uid.
public class DeleteSecureResourceExecution extends ChangeExecution {

  public boolean apply(ExecutionContext context,
                       Change change
  ) throws Exception {
    DeleteSecureResource c = (DeleteSecureResource) change;
    MrmRepository repos = context.getRepository();
    AbstractConnectionData connd = context.getConnectionData();
    new DataAccessManager(connd);
    // remove resource and resource privileges
    MrmSamResource res = (MrmSamResource) repos.findObjectByQuanotroObjectUid(c.getId());
    SamUtil.removeSamResource(context, res);
    // for a base object or dependent object, we have additional bookkeeping.
    QuanotroObjectProvider ho = repos.findObjectByQuanotroObjectUid(((ReposSamResourceDataObject) res.getDataObject()).getUid());
    
    // The secured object is looked up only after the resource has been removed, so the column
    // updates see the repository without that resource.
    if (ho instanceof MrmBaseObject) { // type is base object
      SamUtil.updateBaseObjectColumns(context, (MrmBaseObject) ho);
    } else if (ho instanceof MrmDependentObject) { // type is dependent object
      SamUtil.updateDependentObjectColumns(context, (MrmDependentObject) ho);
    }
    return true;
  }
}
