/*
 * Applies an AddSecureResource change by finding the existing object whose uid is wrapped in the
 * change id and creating a secure resource for it through SamUtil. The resource is stored and,
 * when the context's database flag is set, committed by the resource itself. Base and dependent
 * objects then have their columns updated through SamUtil. validateObject runs the inherited
 * checks first, then rejects the change with an objectNotFound error carrying the uid when no
 * object has that uid.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddSecureResourceExecution extends ChangeExecution {

  // add secure resource for an existing object to repository
  public boolean apply(ExecutionContext context,
                       Change change
  ) throws Exception {
    AddSecureResource c = (AddSecureResource) change;
    MrmRepository repos = context.getRepository();
    DataAccessManager dam = context.getDam();
    // resource exists, create
    String resourceUid = QuanotroObjectType.getQuanotroObjectName(c.getId());

    // The target uid is unwrapped from the change id with getQuanotroObjectName before this
    // lookup.
    QuanotroObjectProvider ho = repos.findObjectByQuanotroObjectUid(resourceUid);
    MrmSamResource res = SamUtil.createResource(context, ho);

    repos.store(res);
    // The database flag is read from the context, and committing is left to the resource's own
    // commit method.
    if (context.isApplyToDatabase()) {
      res.commit(dam);
    }
    // for a base object or dependent object, we have additional bookkeeping.
    if (ho instanceof MrmBaseObject) {
      // Column bookkeeping runs whether or not the database flag is set; objects of any other kind
      // get none.
      SamUtil.updateBaseObjectColumns(context, (MrmBaseObject) ho);
    } else if (ho instanceof MrmDependentObject) {
      SamUtil.updateDependentObjectColumns(context, (MrmDependentObject) ho);
    }
    return true;
  }

  public boolean validateObject(ExecutionContext context,
                                BasicChange change,
                                Object proxy)
      throws Exception {

    // The inherited checks run first, and if they fail no repository lookup is made.
    if (!super.validateObject(context, change, proxy)) {
      return false;
    }
    MrmRepository repos = context.getRepository();
    // does resource exist?
    String resourceUid = QuanotroObjectType.getQuanotroObjectName(change.getId());
    if (repos.findObjectByQuanotroObjectUid(resourceUid) == null) {
      // no resource - report it
      repos.findObjectByQuanotroObjectUid(resourceUid);
      // The error is created under the objectNotFound key, and the missing uid is added as its
      // only parameter so the report names the object.
      ChangeError error = context.createError("addSecuredResource.objectNotFound");
      error.getParameters().add(resourceUid);
      return false;
    }
    return true;
  }
}
