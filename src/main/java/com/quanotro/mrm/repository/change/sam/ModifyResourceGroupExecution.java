/*
 * Applies a ModifyResourceGroup change by rewriting a resource group in place. It finds the
 * resource by the change's uid, bulk-deletes its group member rows, copies the change's properties
 * onto the group proxy, and commits the resource row and each member row it now holds. The bulk
 * delete and the commits happen only when applyToDatabase is set, while the property update always
 * changes the in-memory object.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamResourceGroupByRowId;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.SamResourceGroupProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyResourceGroupExecution extends ChangeExecution {

  // modify resource group in repository
  public boolean apply(ExecutionContext context,
                       Change change,
                       boolean applyToDatabase) throws Exception {
    ModifyResourceGroup c = (ModifyResourceGroup) change;
    MrmRepository repos = context.getRepository();
    AbstractConnectionData connd = context.getConnectionData();
    DataAccessManager dam = new DataAccessManager(connd);

    MrmSamResource res = repos.findSamResourceByUid(c.getId());

    // now dump all matching groups from db
    if (applyToDatabase) {
      // Deleting every member row keyed by the resource's row id first means the rows committed
      // below replace the old set instead of adding to it.
      ReposSamResourceGroupBulkDelete bulkDelete = (ReposSamResourceGroupBulkDelete) dam.createDataObjectBulkDelete(DataObjectType.SAM_RESOURCE_GROUP,
          new QueryCriteriaSamResourceGroupByRowId(((ReposSamResourceDataObject) res.getDataObject()).getRowId()));

      dam.commitBulkProcess(bulkDelete);
    }
    // now copy values from the change into the resource.

    // modify resource
    SamResourceGroupProxy proxy = (SamResourceGroupProxy) MrmRepository.getDataObject(res);

    // The change's properties are applied to the proxy by introspection under the SamResourceGroup
    // type.
    MrmIntrospector.setProperties("SamResourceGroup", proxy, c.getProperties(), repos);

    if (applyToDatabase) {
      // The resource row is committed before its member rows, and each member row needs its own
      // commit.
      dam.commit(res.getDataObject());
      // sub groups must be commit individually.
      for (ReposSamResourceGroupDataObject ii : res.getGroupDataObjects()) {
        dam.commit(ii);
      }
    }

    return true;
  }
}
